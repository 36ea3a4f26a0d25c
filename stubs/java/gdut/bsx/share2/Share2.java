// Stand-in for gdut.bsx.share2.Share2 (Share2 library, not served): shares one file through the
// system share chooser.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;

    private Share2(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        shareFileUri = builder.shareFileUri;
    }

    /**
     * The chooser title is fixed here, while the Share2 library takes it from its builder's
     * setTitle and first checks activity, type and Uri.
     */
    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private Uri shareFileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            shareFileUri = uri;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
