package com.soldanex.kulsoft.delhifm.model.dto;

import java.io.Serializable;

/**
 * The user a radio sync request is made for.
 */
public class UserDetailsDto implements Serializable {
    private static final long serialVersionUID = 2301541183532866150L;
    private String uuid;
    private String email;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
