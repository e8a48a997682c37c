package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.InputStream;

import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;

/**
 * 画像の読み込みと加工
 */
public class BitmapUtil {

	/** 円形に切り抜く。null はそのまま返す */
	public static Bitmap makeCircleBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		// The result is a square on the shorter side of the source.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is centred, so the middle of a non-square image is kept.
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return out;
	}

	/** 指定サイズ以下に縮小して読み込む。読めない場合は null */
	public static Bitmap createBitmap(Uri uri, int maxWidth, int maxHeight) {
		ContentResolver cr = ElefitApplication.getInstance().getContentResolver();
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass reads only the size and decodes no pixels.
			opt.inJustDecodeBounds = true;
			InputStream in = cr.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opt);
			in.close();
			opt.inSampleSize = 1;
			// The sample size doubles until both sides fit. Example: 4000x3000 with a 1000x1000
			// limit tries 1, 2 and then 4, which gives 1000x750.
			while (opt.outWidth / opt.inSampleSize > maxWidth || opt.outHeight / opt.inSampleSize > maxHeight) {
				opt.inSampleSize *= 2;
			}
			opt.inJustDecodeBounds = false;
			in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** EXIFの向き(度) */
	public static int getCameraPhotoOrientation(Uri uri, String path) {
		try {
			// Only the three rotations are mapped; a flip, a missing tag or an unreadable file
			// gives 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** 短辺が size になるように拡大縮小 */
	public static Bitmap resizeShortSide(Bitmap src, int size) {
		// The short side becomes size and the aspect ratio is kept. Example: 400x300 with size 150
		// gives a scale of 0.5 and a result of 200x150.
		float scale = (float) size / Math.min(src.getWidth(), src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale), Math.round(src.getHeight() * scale), true);
	}

	/** 中央の正方形を切り出す */
	public static Bitmap getBitmapCenter(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		// Offsets centre the square on the longer side.
		return Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
	}

	public static String getRealPathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return queryData(uri, null, null);
	}

	/** ドキュメントURIのファイルパス */
	public static String getRealPathFromUriForKitKat(Uri uri) {
		if (DocumentsContract.isDocumentUri(ElefitApplication.getInstance(), uri)) {
			// The document id has the form type:id; the part after the colon is used as the
			// MediaStore image _ID.
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			return queryData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
		}
		return getRealPathFromUri(uri);
	}

	private static String queryData(Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = ElefitApplication.getInstance().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
			// null when no row matches or the query fails; the cursor is closed in every case.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
