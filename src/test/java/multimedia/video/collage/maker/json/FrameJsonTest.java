/*
 * Checks that Gson maps the "collageframes" array onto imgInfo as FrameInfo items, leaves imgInfo
 * null when the key is absent, and maps "row" onto numRow.
 */
package multimedia.video.collage.maker.json;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.*;

public class FrameJsonTest {

	@Test
	public void gsonReadsFramesListAndRows() {
		Gson gson = new Gson();
		CollageFrameJson frames = gson.fromJson("{\"collageframes\":[{},{}]}", CollageFrameJson.class);
		assertEquals(2, frames.imgInfo.size());
		assertTrue(frames.imgInfo.get(0) instanceof FrameInfo);
		assertNull(gson.fromJson("{}", CollageFrameJson.class).imgInfo);
		assertEquals(3, gson.fromJson("{\"row\":3}", FrameRCInfo.class).numRow);
	}
}
