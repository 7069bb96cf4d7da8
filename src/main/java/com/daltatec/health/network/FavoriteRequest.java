package com.daltatec.health.network;

import com.daltatec.health.core.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the favorites of one phone token. page starts at 0 and changes only through reset
 * and nextPage.
 */
public class FavoriteRequest extends BaseRequest<FavoriteRequest.Response, RetrofitService> {
    private int page = 0;
    private String phoneToken;

    public FavoriteRequest(String phoneToken) {
        super(Response.class, RetrofitService.class);
        this.phoneToken = phoneToken;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getFavoriteList(phoneToken, page);
    }

    public void reset() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        private List<Post> data = new ArrayList<>();

        public List<Post> getData() {
            return data;
        }
    }
}
