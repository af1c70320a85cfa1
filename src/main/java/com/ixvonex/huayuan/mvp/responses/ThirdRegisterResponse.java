/*
 * Reply with a string state, an int code and a list of per-card results, each pairing an int
 * result with a long account_id. The list is returned as held, so edits made through it reach this
 * object.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.util.List;

public class ThirdRegisterResponse {

    private String state;
    private int code;
    private List<CardsResponseBean> cards_response;

    public String getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public List<CardsResponseBean> getCards_response() {
        return cards_response;
    }

    public static class CardsResponseBean {

        private int result;
        private long account_id;

        public int getResult() {
            return result;
        }

        public long getAccount_id() {
            return account_id;
        }
    }
}
