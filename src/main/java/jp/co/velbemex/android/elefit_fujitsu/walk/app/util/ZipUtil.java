package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zipファイル展開クラス
 * 
 */
public class ZipUtil {
	
	/** debug */
	private final static String TAG = ZipUtil.class.getSimpleName();
	
	/**
	 * zipファイルを指定ディレクトリに展開する
	 * 
	 * @param input 入力パス
	 * @param destDirectory 最終出力パス
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public static final void extract(String input, String destDirectory) throws FileNotFoundException, IOException {
		ZipInputStream in = null;
		BufferedOutputStream out = null;

		try{
			in = new ZipInputStream(new FileInputStream(input));
			ZipEntry zipEntry;

			// ZIPファイルから読み出すエントリがある限り処理を続ける
			while((zipEntry = in.getNextEntry()) != null) {
				// エントリ名からファイル名部分のみを取り出す
				File newfile = new File(zipEntry.getName());

				// destDirectory is joined by plain concatenation, so it must end with a separator;
				// only the last path segment of the entry name is kept, so entries with the same
				// file name in different folders overwrite each other.
				String outPath = destDirectory + newfile.getName();

				// 出力用ファイル作成 兼 書き込み用 バッファードストリーム作成
				out = new BufferedOutputStream(new FileOutputStream(outPath));
				
				// 解凍後ファイル生成処理
				int len;
				byte[] buffer = new byte[1024];
				// 読み込んだデータをバッファストリームに書き込み
				while((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}

				// The entry is closed before the output so the next getNextEntry starts at a fresh
				// entry; out is set to null so finally does not close it twice.
				in.closeEntry();
				out.close();
				out = null;
			}
		}
		catch(Exception e){
			// 展開に失敗した場合は呼び出し元に例外を返す
			throw e;
		}
		finally{
			// The input stream is closed first; if that close throws, an output left open by a
			// failed entry is not closed.
			if ( in != null ) in.close();
			if ( out != null ) out.close();
		}
	}
}
