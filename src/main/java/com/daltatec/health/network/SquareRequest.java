/*
 * Loads the home feed page by page: loadDataFromNetwork sends the current page counter to
 * getBaseHome, and nextPage and reset move or rewind that counter between runs. The result is an
 * AllData holding a timestamp plus three lists of channels, specials and news posts. When
 * Config.isFake is true the same shape is built locally with two channels, each paired with one
 * special of five news entries and one post.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Channel;
import com.daltatec.health.core.Config;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.SpecialBean;
import com.daltatec.health.core.SpecialNewRealmObject;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class SquareRequest extends BaseRequest<SquareRequest.Response, RetrofitService> {
    /**
     * Starts at zero, and reset returns it here, so a refresh after paging asks for page 0 again.
     */
    private int page = 0;

    public SquareRequest() {
        super(Response.class, RetrofitService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !Config.isFake ? getService().getBaseHome(page) : loadFakeDataFromNetwork();
    }

    public void reset() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    private Response loadFakeDataFromNetwork() {
        Response response = new Response();
        AllData allData = new AllData();
        // Seconds since the epoch, cast to int; for example, 1,700,000,000,000 ms becomes
        // 1,700,000,000, which fits while the count stays under 2,147,483,647.
        allData.setTime((int) (System.currentTimeMillis() / 1000L));

        // Declared once but reassigned with new objects on every pass, so each list entry is a
        // distinct instance.
        Channel channel;
        SpecialBean specialBean;
        Post post;

        // Each of the two passes adds exactly one channel, one special and one post, so the three
        // lists end with two entries each at matching indexes.
        for (int i = 0; i < 2; i++) {
            channel = new Channel();

            if (i == 0) {
                channel.setId("1");
                channel.setName("精选");
            } else {
                channel.setId("2");
                channel.setName("健身");
            }

            specialBean = new SpecialBean();
            specialBean.setId("1");
            specialBean.setSpecial_name("谣言粉碎机");
            // Holds the five news entries of this pass's special; a new list is made per pass, so
            // the two specials share none.
            RealmList<SpecialNewRealmObject> specialNewRealmObjectRealmList = new RealmList<>();
            for (int j = 0; j < 5; j++) {
                SpecialNewRealmObject specialNewRealmObject = new SpecialNewRealmObject();
                specialNewRealmObject.setId("1");
                specialNewRealmObject.setTitle("蜂蜜、蜂王浆真的“有激素”吗");
                specialNewRealmObject.setImage("http://img.example/@/large/20150626/20144/8d83dfaf-5c15-4565-8c1e-baf3f3593d97");
                specialNewRealmObjectRealmList.add(specialNewRealmObject);
            }

            specialBean.setSpecial_news(specialNewRealmObjectRealmList);

            post = new Post();
            post.setId("1");
            post.setTitle("那些妈妈念叨给你的饮食俗语，都有道理么？");
            post.setImage("http://img.example/@/large/20150626/20144/8d83dfaf-5c15-4565-8c1e-baf3f3593d97");
            post.setShow_type(0);
            post.addImages("http://img.example/@/large/20150626/20144/8d83dfaf-5c15-4565-8c1e-baf3f3593d97");
            post.addImages("http://img.example/@/large/20150626/20144/8d83dfaf-5c15-4565-8c1e-baf3f3593d97");

            allData.addChannels(channel);
            allData.addSpecials(specialBean);
            allData.addNew(post);
        }

        response.setData(allData);
        return response;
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
     * Payload of the home feed; the lists start empty and grow only through the add methods.
     */
    public static class AllData {
        private int time;
        private List<Channel> channels = new ArrayList<>();
        private List<SpecialBean> specials = new ArrayList<>();
        private List<Post> news = new ArrayList<>();

        public int getTime() {
            return time;
        }

        public List<Channel> getChannels() {
            return channels;
        }

        public List<SpecialBean> getSpecials() {
            return specials;
        }

        public List<Post> getNews() {
            return news;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void addChannels(Channel item) {
            channels.add(item);
        }

        public void addSpecials(SpecialBean item) {
            specials.add(item);
        }

        public void addNew(Post item) {
            news.add(item);
        }
    }
}
