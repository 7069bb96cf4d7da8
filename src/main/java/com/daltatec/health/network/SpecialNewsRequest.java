/*
 * Fetches one page of news items for a special, identified by the id given at construction.
 * loadDataFromNetwork reads the current page counter each time it runs, so callers move through
 * pages with nextPage and start over with reset. When Config.isFake is true it returns a locally
 * built Response of five items instead of calling the service.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Config;
import com.daltatec.health.core.SpecialNew;

import java.util.ArrayList;
import java.util.List;

public class SpecialNewsRequest extends BaseRequest<SpecialNewsRequest.Response, RetrofitService> {
    /**
     * Zero-based page sent with each call; for example, after two nextPage calls the service
     * receives page 2.
     */
    private int page = 0;
    private String specialId;

    public SpecialNewsRequest(String specialId) {
        super(Response.class, RetrofitService.class);
        this.specialId = specialId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !Config.isFake ? getService().getSpecialList(specialId, page) : loadFakeDataFromNetwork();
    }

    private Response loadFakeDataFromNetwork() {
        Response response = new Response();
        for (int i = 0; i < 5; i++) {
            SpecialNew specialNew = new SpecialNew();
            specialNew.setId("1");
            specialNew.setTitle("谣言粉碎机");
            specialNew.setImage("http://img.example/@/image/20151210/24594/ba46b989-1f0b-4c47-94d1-66e397fa9803-180");
            response.addData(specialNew);
        }

        return response;
    }

    public void reset() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        private List<SpecialNew> data = new ArrayList<>();

        public List<SpecialNew> getData() {
            return data;
        }

        public void addData(SpecialNew specialNew) {
            data.add(specialNew);
        }
    }
}
