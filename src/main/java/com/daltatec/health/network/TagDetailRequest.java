/*
 * Fetches one page of posts for a tag, together with whether the phone token is subscribed to it.
 * Each run sends the current page counter, which nextPage advances and reset returns to zero. When
 * Config.isFake is true a local AllData with five posts and an unsubscribed flag is returned
 * instead.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Config;
import com.daltatec.health.core.Post;

import java.util.ArrayList;
import java.util.List;

public class TagDetailRequest extends BaseRequest<TagDetailRequest.Response, RetrofitService> {
    private int page = 0;
    private String tagId;
    private String phone_token;

    /**
     * Takes the tag id first, while getTagDetailList receives phone_token first; swapping the
     * constructor arguments would send each value in the other's slot.
     */
    public TagDetailRequest(String tagId, String phone_token) {
        super(Response.class, RetrofitService.class);
        this.tagId = tagId;
        this.phone_token = phone_token;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !Config.isFake ? getService().getTagDetailList(phone_token, tagId, page) : loadFakeDataFromNetwork();
    }

    private Response loadFakeDataFromNetwork() {
        Response response = new Response();
        AllData allData = new AllData();
        for (int i = 0; i < 5; i++) {
            Post post = new Post();
            post.setId("1");
            post.setTitle("想有好心情？别太拿自己当回事");
            post.setImage("http://img.example/@/image/20151210/24594/ba46b989-1f0b-4c47-94d1-66e397fa9803-180");
            post.setShow_type(0);
            allData.addNews(post);
        }

        allData.setIs_subscribe(false);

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
     * Page payload: the subscription state plus the news posts, which start as an empty list.
     */
    public static class AllData {
        private boolean is_subscribe;
        private List<Post> news = new ArrayList<>();

        /**
         * Reads the subscription flag, which defaults to false until setIs_subscribe is called.
         */
        public boolean is_subscribe() {
            return is_subscribe;
        }

        public void setIs_subscribe(boolean is_subscribe) {
            this.is_subscribe = is_subscribe;
        }

        public List<Post> getNews() {
            return news;
        }

        public void addNews(Post news) {
            this.news.add(news);
        }
    }
}
