/*
 * Contract for handing a screen name and the station list over for building a notification.
 */
package com.soldanex.kulsoft.delhifm.services;

import java.util.ArrayList;
import java.util.HashMap;

public interface CallActvityInterface {
    public void getContextForNotification(String screen, ArrayList<HashMap<String, String>> radioData);
}
