// Stand-in for gdut.bsx.share2.FileUtil (Share2 library, not served): the Uri a file is shared by.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        return Uri.fromFile(file);
    }
}
