package com.caltezo.preciousmetal.net.bean;

/**
 * Shapes for the splash picture: an empty request and a response holding one StartPictureBean with
 * an id, an image address and a target address.
 */
public class SplashPicBean {

    public static class SplashPicReq {
    }


    public static class SplashPicResp {

        public StartPictureBean start_picture;

        public static class StartPictureBean {

            public int id;
            public String imageUrl;
            public String linktoUrl;
        }

    }
}
