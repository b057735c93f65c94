package com.mt.airad;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationHelper {
    private LocationManager locationManager;
    private Location location;
    private double latitude = 0;
    private double longitude = 0;
    private String province = null;
    private String city = null;
    private String district = null;
    private Context context;
    
    protected LocationHelper(final Context context) {
        this.context = context.getApplicationContext();     
        initLocation();
    }
    
    private String encrypt(final String str) {
        return CryptoUtil.encryptString(str);
    }

    private void updateLocation(double la, double lo) {
        if (geocodeAddress(la, lo) == null) {
            lookupAddressCn(la, lo);
        }
        if (la == 0) {
            province = "000";
            city = "000";
            district = "000";
        }
    }
    
    private String lookupAddressCn(double la, double lo) {
        String str = null;
        final String url = "http://ditu.google.cn/maps/geo?q=" + la + "," + lo
                + "&output=csv&sensor=true_or_false&key=abcdefg";
    
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
        }
    
        try {              
            final URLConnection con = u.openConnection();
            con.setConnectTimeout(3000);
    
            if (con != null) {
                final InputStreamReader is = new InputStreamReader(con
                        .getInputStream(), "UTF-8");
                final BufferedReader br = new BufferedReader(is);
                String firstLine = br.readLine();
                if (firstLine != null) {
                    String[] parts;
                    parts = firstLine.split(",");
                    if (parts.length > 2) {
                        final String status = parts[0];
                        if ("200".equals(status)) {
                            String location = parts[2].replace("\"", "");
    
                            // split the address at the country, province, city, county and district characters
                            if (location.indexOf("\u7701") != -1) {
                                province = location.substring(location
                                        .indexOf("\u56fd") + 1, location.indexOf("\u7701") + 1);
                                city = location.substring(location.indexOf("\u7701") + 1, location
                                        .indexOf("\u5e02") + 1);
                                final String temp = location.substring(location
                                        .indexOf("\u5e02") + 1);                      
    
                                if (temp.indexOf("\u5e02") != -1) {
                                    district = temp.substring(0, temp.indexOf("\u5e02") + 1);
                                } else if (temp.indexOf("\u53bf") != -1) {
                                    district = temp.substring(0, temp.indexOf("\u53bf") + 1);
                                } else {
                                    district = temp.substring(0, temp.indexOf("\u533a") + 1);
                                }
                            } 
                            else if (location.indexOf("\u5e02") != -1) {
                                province = location.substring(location
                                        .indexOf("\u56fd") + 1, location.indexOf("\u5e02") + 1);
                                final String rest = location.substring(location.indexOf("\u5e02") + 1);
                                district = rest.substring(0, rest.indexOf("\u533a") + 1);
                            } 
    
                            str = province + "," + city + "," + district;
                        }
                    }
                }
                br.close();
                is.close();
            } 
            else {
                str = null;
            }
        } catch (final IOException e) {
            str = null;
        }
        return str;
    }

    private String decrypt(final String str) {
        return CryptoUtil.decryptString(str);
    }
    
    private JSONObject buildLocationJson() {
        final JSONObject json = new JSONObject();
        if (province == null) {
            province = "000";
            city = "000";
            district = "000";
        }
    
        AdConfig.province = province;
        AdConfig.city = city;
        AdConfig.district = district;
        AdConfig.latitude = "" + latitude;
        AdConfig.longitude = "" + longitude;
        try {
            json.put("P", AdConfig.province);
            json.put("C", AdConfig.city);
            json.put("A", AdConfig.district);
            json.put("LA", AdConfig.latitude);
            json.put("LO", AdConfig.longitude);
            json.put("AI", AdConfig.getAppId());
            json.put("SA", AdConfig.getSourceId());
        } catch (final JSONException e) {
        }
        return json;
    }
    
    private String geocodeAddress(double la, double lo) {
        Geocoder geoCoder = new Geocoder(this.context);
        List<Address> addresses = null;
        try {
            addresses = geoCoder.getFromLocation(la, lo, 1);
        } catch (IOException e1) {
        }
        String addressString = "";
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            String addressLine = address.getAddressLine(1);
            if (addressLine == null) {
                addressLine = "";
            }
            // split the address at the province and city characters
            if (addressLine.indexOf("\u7701") != -1) {
                province = addressLine.substring(0, addressLine.indexOf("\u7701") + 1);
                final String rest = addressLine.substring(addressLine.indexOf("\u7701") + 1);
                city = rest.substring(0, rest.indexOf("\u5e02") + 1);
                district = rest.substring(rest.indexOf("\u5e02") + 1);
            } else if (addressLine.indexOf("\u5e02") != -1) {
                province = addressLine.substring(0, addressLine.indexOf("\u5e02") + 1);
                district = addressLine.substring(addressLine.indexOf("\u5e02") + 1);
            }
            addressString = province + "," + city + "," + district;
        } else {
            addressString = null;
        }
        return addressString;
    }
    
    private void lookupCellLocation() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gcl = (GsmCellLocation) cellLocation;
                try {
                    int cellId = gcl.getCid();
                    int lac = gcl.getLac();
                    int mcc = Integer.valueOf(telephonyManager.getNetworkOperator()
                            .substring(0, 3));
                    int mnc = Integer.valueOf(telephonyManager.getNetworkOperator()
                            .substring(3, 5));
    
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("version", "1.1.0");
                    jsonObject.put("host", "maps.google.com");
                    jsonObject.put("request_address", true);
    
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonTower = new JSONObject();
                    jsonTower.put("cell_id", cellId);
                    jsonTower.put("location_area_code", lac);
                    jsonTower.put("mobile_country_code", mcc);
                    jsonTower.put("mobile_network_code", mnc);
                    jsonArray.put(jsonTower);
                    jsonObject.put("cell_towers", jsonArray);
    
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            "http://www.google.hk/loc/json");
    
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                    httpPost.setParams(httpParameters);
    
                    StringEntity stringentity = new StringEntity(jsonObject
                            .toString());
                    httpPost.setEntity(stringentity);
    
                    HttpResponse httpResp = httpClient.execute(httpPost);
                    HttpEntity respEntity = httpResp.getEntity();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(
                            respEntity.getContent()));
    
                    String line = "";
                    StringBuffer sb = new StringBuffer();
                    line = rd.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = rd.readLine();
                    }
    
                    rd.close();
    
                    String respString = sb.toString();
                    final JSONObject jsonObject2 = new JSONObject(respString);
                    latitude = Double.parseDouble(jsonObject2.getJSONObject(
                            "location").getString("latitude"));
                    longitude = Double.parseDouble(jsonObject2.getJSONObject(
                            "location").getString("longitude"));
                } catch (final Exception e) {
                }
            }
        }
    }


    private Location getBestLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        String provider = locationManager.getBestProvider(criteria, true);
        location = locationManager.getLastKnownLocation(provider);
        return location;
    }
    
    private void initLocation() {
        this.locationManager = (LocationManager) this.context
                .getSystemService(Context.LOCATION_SERVICE);
        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = getBestLocation();
            if (this.location != null) {
                this.latitude = this.location.getLatitude();
                this.longitude = this.location.getLongitude();
                updateLocation(this.latitude, this.longitude);
            } else {
                lookupCellLocation();
                updateLocation(this.latitude, this.longitude);
            }
        } else {
            lookupCellLocation();
            updateLocation(this.latitude, this.longitude);
        }
    }

    protected List<String> fetchIdList() {
        List<String> li = new ArrayList<String>();
        HttpPost httppost = null;
        try {
            httppost = new HttpPost(AdConfig.getServerUrl(AdConfig.encryptedValue4));
        } catch (IllegalArgumentException e) {
        }
        if (httppost != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("location", encrypt(this.buildLocationJson()
                    .toString())));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                httppost.setParams(httpParameters);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String str = decrypt(EntityUtils.toString(response.getEntity()));
                    JSONObject json = str == null ? new JSONObject() : new JSONObject(str);
                    for (int i = 0; i < json.getJSONArray("IDL").length(); i++) {
                        li.add(json.getJSONArray("IDL").get(i).toString());
                    }
                    
                }
            } catch (final ClientProtocolException e) {
            } catch (final IOException e) {
            } catch (final JSONException e) {
            }
        }
        
        return li;
    }
}
