package multimedia.video.collage.maker.utils;

public class Utils {

	public static String appFontTitle = "fonts/DejaVuSans.ttf";
}
