/*
 * Request body that pairs the user's details with the date of their last data update; both fields
 * are set and read through plain getters and setters with no checks.
 */
package com.soldanex.kulsoft.delhifm.model.request;

import com.soldanex.kulsoft.delhifm.model.dto.UserDetailsDto;

import java.util.Date;

public class RadioDataSyncRequest {
    private UserDetailsDto userDetails;
    private Date lastUpdatedDate;

    public UserDetailsDto getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetailsDto userDetails) {
        this.userDetails = userDetails;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }
}
