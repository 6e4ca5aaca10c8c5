/*
 * Declares the file access and CSV loading that REngine supplies from app assets.
 */
package zennelio.android.MahjongBingo.Engine;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;

public interface REngineListen
{
	public JMMInterface.IFile FileListen();
	public JMMStringArray LoadCSV(String inFileName);
}
