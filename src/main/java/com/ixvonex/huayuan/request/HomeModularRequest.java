/*
 * Request input that carries only a district id, 0 unless set.
 */
package com.ixvonex.huayuan.request;

public class HomeModularRequest {
    public int districtId;
}
