/*
 * Sends a SubscribePost body to either likeTag or unLikeTag. The hasSubscribe flag picks the call:
 * false, the default, runs likeTag and true runs unLikeTag, so set the flag with setHasSubscribe
 * before running. There is no Config.isFake branch, so every run calls the service.
 */
package com.daltatec.health.network;

public class TagSubscribeRequest extends BaseRequest<TagSubscribeRequest.Response, RetrofitService> {
    private boolean hasSubscribe = false;

    private SubscribePost subscribePost;

    public TagSubscribeRequest(SubscribePost subscribePost) {
        super(Response.class, RetrofitService.class);
        this.subscribePost = subscribePost;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !hasSubscribe ? getService().likeTag(subscribePost) : getService().unLikeTag(subscribePost);
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    /**
     * Carries only what BaseResponse holds.
     */
    public static class Response extends BaseResponse {

    }

    public static class SubscribePost {
        private String phone_token;
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getPhone_token() {
            return phone_token;
        }

        public void setPhone_token(String phone_token) {
            this.phone_token = phone_token;
        }
    }
}
