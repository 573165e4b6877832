package multimedia.video.collage.maker.utils;

import java.util.ArrayList;

import multimedia.video.collage.maker.model.CollageData;
import multimedia.video.collage.maker.stickers.ClgTagView;

public class Utils {

	public static String appFontTitle = "fonts/DejaVuSans.ttf";

	// The videos of the collage being made, indexed by the frmpos VideoCropAndCutActivity gets.
	public static ArrayList<CollageData> collageData = new ArrayList<CollageData>();

	// The text stickers on the collage, and the one touched last.
	public static ArrayList<ClgTagView> clgstickerviewsList = new ArrayList<ClgTagView>();
	public static int selectedPos;
	public static String selectedText;
}
