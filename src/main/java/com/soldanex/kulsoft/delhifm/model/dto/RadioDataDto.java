package com.soldanex.kulsoft.delhifm.model.dto;

/**
 * A radio station as the sync calls carry it; the same fields and keys as RadiosResponse.
 */
public class RadioDataDto extends RadiosResponse {
    private static final long serialVersionUID = 4127796372155024351L;
}
