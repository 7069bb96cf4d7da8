/*
 * Fetches a page of tags for a phone id, split into two lists, my and all. The page counter is
 * read on each run and moved by nextPage and reset. When Config.isFake is true, five tags are
 * built locally instead of calling getTagList.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Config;
import com.daltatec.health.core.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagListRequest extends BaseRequest<TagListRequest.Response, RetrofitService> {
    private int page = 0;
    private String phoneId;

    public TagListRequest(String phoneId) {
        super(Response.class, RetrofitService.class);
        this.phoneId = phoneId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !Config.isFake ? getService().getTagList(phoneId, page) : loadFakeDataFromNetwork();
    }

    private Response loadFakeDataFromNetwork() {
        Response response = new Response();
        AllData allData = new AllData();
        for (int i = 0; i < 5; i++) {
            Tag tag = new Tag();
            tag.setTag("1");
            tag.setImage("http://img.example/@/large/20150626/20144/8d83dfaf-5c15-4565-8c1e-baf3f3593d97");
            tag.setIs_subscribe(false);
            // The same Tag instance goes into both lists, so changing a tag's subscription through
            // one list shows in the other.
            allData.addMy(tag);
            allData.addAll(tag);
        }

        response.setData(allData);
        return response;
    }

    public void reset() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        private AllData data;

        public AllData getData() {
            return data;
        }

        public void setData(AllData data) {
            this.data = data;
        }
    }

    /**
     * Both lists start empty and are filled only through addMy and addAll; addAll adds a single
     * tag, not a collection.
     */
    public static class AllData {
        private List<Tag> my = new ArrayList<>();
        private List<Tag> all = new ArrayList<>();

        public List<Tag> getMy() {
            return my;
        }

        public List<Tag> getAll() {
            return all;
        }

        public void addMy(Tag tag) {
            my.add(tag);
        }

        public void addAll(Tag tag) {
            all.add(tag);
        }
    }
}
