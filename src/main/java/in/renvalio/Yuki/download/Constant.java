/*
 * Collects shared codes and keys for the download feature. Command holds the integer codes 1 to 16
 * for operations, each distinct, and the string constants name the fields that carry a command and
 * its arguments.
 */
package in.renvalio.Yuki.download;

public class Constant {
    /**
     * This is a non-static inner class, but its compile-time constants can still be read as
     * Constant.Command.X without an instance.
     */
    public  class  Command {
        public static final int START=1;
        public static final int ADD=2;
        public static final int STOP=3;
        public static final int PAUSE=4;
        public static final int CONTINUE=5;
        public static final int DELETE=6;
        public static final int PROCESS=7;
        public static final int COMPLETE=8;
        public static final int REFRESH=9;
        public static final int REFRESHITEM=10;
        public static final int STARTANIME=11;
        public static final int PAUSEANIME=12;
        public static final int CONTINUEANIME=13;
        public static final int ROOTPATH=14;
        public static final int RETRY=15;
        public static final int GPRS_ENABLE=16;
    }

    public static final String COMMAND = "command";
    public static final String ANIME_EMPTY_ID = "0";
    public static final String ANIME_ID="animeId";
    public static final String ANIME_NAME="animeName";
    public static final String ANIME_IMAGE_URL="animeImageUrl";
    public static final String QUALITY_TYPE = "quality_type";
    public static final String SOURCE_DESCRIPTION="sourceDescription";
    public static final String VIDEO_ID = "videoId";
    public static final String ROOT_PATH = "root_path";
    public static final String EP_NUMBER = "epNumber";
    public static final String EP_FROM_ANIME = "epFromAnime";

    public static final String  GPRS_SWITCH="gprs_switch";
    public static final String  DOWNLOAD_AGAIN="download_again";


}
