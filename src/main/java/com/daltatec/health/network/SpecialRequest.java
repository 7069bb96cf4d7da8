/*
 * Fetches the detail of one special for a phone id and returns it wrapped in Response. Unlike the
 * paged requests it holds no page state, so each run asks for the same special. When Config.isFake
 * is true the Special is assembled locally with its description, background, share data and
 * grouped posts.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Config;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.Special;

public class SpecialRequest extends BaseRequest<SpecialRequest.Response, RetrofitService> {
    private String specialId;
    private String phoneId;

    /**
     * Arguments arrive as phone id then special id, the same order in which getSpecial takes them.
     */
    public SpecialRequest(String phoneId, String specialId) {
        super(Response.class, RetrofitService.class);
        this.phoneId = phoneId;
        this.specialId = specialId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !Config.isFake ? getService().getSpecial(phoneId, specialId) : loadFakeDataFromNetwork();
    }

    private Response loadFakeDataFromNetwork() {
        Response response = new Response();
        Special special = new Special();
        special.setIs_favorite(false);
        special.setName("谣言粉碎机");
        special.setDesc("爱真相，不爱流言。爱考证，不爱轻信。爱证据，不爱权威。爱科学，不爱迷信。这是谣言粉碎机的小组。捍卫真相与细节，一切谣言将在这里被终结，由我，由你。");
        special.setBackground("http://img.example/@/image/20151210/24594/ba46b989-1f0b-4c47-94d1-66e397fa9803-180");
        // Two sub-special names are listed, but only one SonSpecial group is built below, and that
        // group carries all five posts.
        special.addSon_specials("与食物有关的谣言");
        special.addSon_specials("微信传言");

        Special.SonSpecial sonSpecial = new Special.SonSpecial();
        sonSpecial.setSon_special("与食物有关的谣言");

        for (int i = 0; i < 5; i++) {
            Post post = new Post();
            post.setId("1");
            post.setTitle("想有好心情？别太拿自己当回事");
            post.setImage("http://img.example/@/image/20151210/24594/ba46b989-1f0b-4c47-94d1-66e397fa9803-180");
            post.setShow_type(0);

            sonSpecial.addNews(post);
        }

        special.addSpecial_news(sonSpecial);

        special.setShare_url("http://test.app.example/news/view");
        special.setShare_image("http://avatar.example/0/3/8/2_user.jpg");

        response.setData(special);
        return response;
    }

    public static class Response extends BaseResponse {
        /**
         * Null until setData is called; the locally built path always sets it before returning.
         */
        private Special data;

        public Special getData() {
            return data;
        }

        public void setData(Special data) {
            this.data = data;
        }
    }
}
