/*
 * Fetches the detail of one news item through RetrofitService.getNewDetail. It sends phoneId as
 * the phone_token query and newId as news_id, and the answer wraps a New inside the common code
 * and message envelope.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.New;

public class NewDetailRequest extends BaseRequest<NewDetailRequest.Response, RetrofitService> {
    private String phoneId;
    private String newId;

    public NewDetailRequest(String phoneId, String newId) {
        super(Response.class, RetrofitService.class);
        this.phoneId = phoneId;
        this.newId = newId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getNewDetail(phoneId, newId);
    }

    /**
     * data stays null when the server knows no such item.
     */
    public static class Response extends BaseResponse {
        private New data;

        public New getData() {
            return data;
        }
    }
}
