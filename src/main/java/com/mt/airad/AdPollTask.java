/*
 * Runs one step of the banner cycle on the Manager's ad timer. While the Manager is paused, the
 * task only queues another copy of itself. Otherwise, when the network is up, it creates the
 * LocationHelper once, refills the ad id list when it is empty, and builds a new
 * RemoteConfigLoader until one reports isFetched. It then takes the next id and requests that id's
 * banner. A banner URL other than "000" resets the retry count and shows the banner; any other
 * outcome increments the retry count and leaves the next run to Manager.rescheduleAdTimer.
 */
package com.mt.airad;

import java.util.TimerTask;

class AdPollTask extends TimerTask {

    final Manager manager;

    AdPollTask(Manager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // While an ad page is open no banner is requested; the next run comes after the banner
        // interval.
        if (Manager.isPaused(manager)) {
            Manager.getAdTimer(manager).schedule(new AdPollTask(manager),
                    AdConfig.getReadTimeout() + AdConfig.getConnectTimeout());
            return;
        }
        if (Manager.isNetworkAvailable(manager, manager)) {
            if (Manager.getLocator(manager) == null) {
                Manager.setLocator(manager, new LocationHelper(manager));
            }
            // Ids are taken from the front, one per request, so the list is fetched again only
            // after all of them are used.
            if (Manager.getIdList(manager).isEmpty()) {
                Manager.setIdList(manager, Manager.getLocator(manager).fetchIdList());
            }
            if (Manager.getConfigLoader(manager) == null || !Manager.getConfigLoader(manager).isFetched()) {
                Manager.setConfigLoader(manager, new RemoteConfigLoader(manager, Manager.getSystemJson(manager)));
            }
            // fetchIdList can return an empty list, for example on an unreadable reply, so the
            // list is checked again before an id is taken.
            if (!Manager.getIdList(manager).isEmpty()) {
                Manager.setAdId(manager, Manager.getIdList(manager).remove(0));
                Manager.requestBanner(manager, Manager.getDeviceJson(manager));
                // "000" is the URL left when no banner was received, so only a real URL counts as
                // success and returns without rescheduling here.
                if (!"000".equals(Manager.getBannerUrl(manager))) {
                    Manager.setRetryCount(manager, 0);
                    Manager.setActive(manager, true);
                    Manager.showBanner(manager);
                    return;
                }
            }
        }
        // This step is reached when the network is down, when there are no ids, or when no banner
        // URL arrived.
        Manager.incrementRetryCount(manager);
        Manager.rescheduleAdTimer(manager);
    }
}
