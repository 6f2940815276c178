/*
 * Robolectric tests, run with native graphics, of the activity that turns a signature into a
 * 128x64 one-bit BMP file and into 1024 raw bytes. The helper picture() builds a known image, and
 * bit() reads single pixels back from a file. With these, each test checks exact bits against
 * either that image or a stroke drawn through KiccSignViewTest.stroke.
 */
package kr.co.zendero.KiccSaveBmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KiccSaveBmpTest {

	/** The bit of pixel (x, y) in a 128x64 one-bit BMP file: 1 is light. */
	private static int bit(byte[] bmp, int x, int y) {
		// Pixel data starts at byte 62, and each row takes 16 bytes (128 bits). Rows are stored
		// bottom-up, so y=0 is file row 63, and x counts from the high bit of its byte. For
		// example, (5, 0) reads byte 62+63*16 and shifts right by 2.
		return bmp[62 + (63 - y) * 16 + x / 8] >> (7 - x % 8) & 1;
	}

	/** White 128x64, dark over columns 0-3 of rows 0-7. */
	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// The dark block fills the high half of the first byte in rows 0-7. The BMP should hold
		// 0x0f there, because dark is 0 in the file, and the raw data should hold 0xf0, because
		// dark is 1.
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 4; x++)
				bitmap.setPixel(x, y, Color.BLACK);
		return bitmap;
	}

	@Test
	public void changeSavesTheSignatureAsOneBitBmp() throws Exception {
		KiccSaveBmp activity = Robolectric.buildActivity(KiccSaveBmp.class).setup().get();
		View pad = activity.findViewById(R.id.sign);
		KiccSignViewTest.stroke(pad, 20, 300, 100);
		activity.findViewById(R.id.bt_change).performClick();

		byte[] bmp = Files.readAllBytes(new File(activity.getFilesDir(), "sign.bmp").toPath());
		// 1086 is a 62-byte header plus 64 rows of 16 bytes.
		assertEquals(1086, bmp.length);
		// Pad coordinates are scaled to the 128x64 image. The stroke's middle at (160, 100) must
		// come out dark, while row 10, above the stroke, stays light.
		assertEquals(0, bit(bmp, 160 * 128 / pad.getWidth(), 100 * 64 / pad.getHeight()));
		assertEquals(1, bit(bmp, 160 * 128 / pad.getWidth(), 10));
		assertNotNull(activity.bmp_original.getDrawable());
		assertNotNull(activity.bmp_change.getDrawable());
	}

	@Test
	public void image2KiccbmpWritesA1086ByteBottomUpBmp() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "k.bmp");
		assertEquals(0, KiccSaveBmp.Image2Kiccbmp(picture(), file.getPath()));
		byte[] bmp = Files.readAllBytes(file.toPath());
		ByteBuffer header = ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(1086, bmp.length);
		assertEquals("BM", new String(bmp, 0, 2, "US-ASCII"));
		assertEquals(1086, header.getInt(2));
		assertEquals(62, header.getInt(10));
		assertEquals(128, header.getInt(18));
		assertEquals(64, header.getInt(22));
		assertEquals(1, header.getShort(28));
		// Palette entry 0 is black and entry 1 is white, which is why bit 0 means dark.
		assertEquals(0, header.getInt(54));
		assertEquals(0xffffff, header.getInt(58));
		// The last file row holds image row 0, with four dark pixels and then four light ones. The
		// first pixel byte is in image row 63, which is all white.
		assertEquals(0x0f, bmp[62 + 63 * 16]);
		assertEquals((byte) 0xff, bmp[62]);

		// A path whose directory does not exist makes the method return -1.
		assertEquals(-1, KiccSaveBmp.Image2Kiccbmp(picture(), "/no/such/dir/k.bmp"));
	}

	@Test
	public void image2RawData1024IsTopDownWithDarkAsOne() {
		byte[] raw = KiccSaveBmp.Image2RawData1024(picture());
		assertEquals(1024, raw.length);
		// The raw data runs top-down with no flip. Rows 0 and 7 start at raw[0] and raw[112], and
		// row 8, below the block, is blank at raw[128].
		assertEquals((byte) 0xf0, raw[0]);
		assertEquals(0, raw[1]);
		assertEquals((byte) 0xf0, raw[7 * 16]);
		assertEquals(0, raw[8 * 16]);
	}

	@Test
	public void toHexStringGivesTwoLowercaseDigitsAByte() {
		assertEquals("0aff00", KiccSaveBmp.toHexString(new byte[] {0x0a, (byte) 0xff, 0}));
	}
}
