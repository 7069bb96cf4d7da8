package com.daltatec.health.network;

/**
 * One request class serves both directions, and hasFavorite picks removeFavorite or addFavorite.
 */
public class MyFavoriteRequest extends BaseRequest<MyFavoriteRequest.Response, RetrofitService> {
    private boolean hasFavorite = false;

    private FavoritePost favoritePost;

    public MyFavoriteRequest(FavoritePost favoritePost) {
        super(Response.class, RetrofitService.class);
        this.favoritePost = favoritePost;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return !hasFavorite ? getService().addFavorite(favoritePost) : getService().removeFavorite(favoritePost);
    }

    public void setHasFavorite(boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public static class Response extends BaseResponse {

    }

    /**
     * category is "1" for a news item and "2" for a special; data_id is its id.
     */
    public static class FavoritePost {
        private String data_id;
        private String phone_token;
        private String category;

        public void setData_id(String data_id) {
            this.data_id = data_id;
        }

        public void setPhone_token(String phone_token) {
            this.phone_token = phone_token;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
