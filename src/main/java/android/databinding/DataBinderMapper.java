/*
 * Maps generated layout resource ids and root-view tag strings to the data-binding classes of this
 * app's layouts and of the shared library layouts it imports. getDataBinder picks the binding
 * class whose static bind attaches to an already inflated root view. getLayoutId turns a root tag
 * such as "layout/sure_dialog_0" into the matching layout id. convertBrIdToString turns a numeric
 * binding-variable id back into its name. An unknown id or tag gives null or 0 instead of an
 * exception.
 */
package android.databinding;

import android.view.View;

import com.sytatec.dewatermark.R;
import com.xinqidian.adcommon.databinding.ActivityBaseBinding;
import com.xinqidian.adcommon.databinding.ActivityFeedbackBinding;
import com.xinqidian.adcommon.databinding.ActivityNewWebviewBinding;
import com.xinqidian.adcommon.databinding.CommentDialogBinding;
import com.xinqidian.adcommon.databinding.DialogPrivacyBinding;
import com.xinqidian.adcommon.databinding.EmptyViewBinding;
import com.xinqidian.adcommon.databinding.FragmentBaseBinding;
import com.xinqidian.adcommon.databinding.NetErrorViewBinding;
import com.xinqidian.adcommon.databinding.SureDialogBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  /**
   * Thirteen layouts are covered, each bound with the same component. Any other id, including
   * layouts that use no data binding, falls out of the switch and returns null, so callers must
   * handle null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case  R.layout.activity_base:
        return ActivityBaseBinding.bind(view, bindingComponent);
      case  R.layout.activity_feedback:
        return ActivityFeedbackBinding.bind(view, bindingComponent);
      case  R.layout.activity_main:
        return com.sytatec.dewatermark.databinding.ActivityMainBinding.bind(view, bindingComponent);
      case  R.layout.activity_new_webview:
        return ActivityNewWebviewBinding.bind(view, bindingComponent);
      case  R.layout.comment_dialog:
        return CommentDialogBinding.bind(view, bindingComponent);
      case  R.layout.dialog_privacy:
        return DialogPrivacyBinding.bind(view, bindingComponent);
      case  R.layout.empty_view:
        return EmptyViewBinding.bind(view, bindingComponent);
      case  R.layout.fragment_base:
        return FragmentBaseBinding.bind(view, bindingComponent);
      case  R.layout.input_dialog:
        return com.sytatec.dewatermark.databinding.InputDialogBinding.bind(view, bindingComponent);
      case  R.layout.layout_whether_save_dialog:
        return com.sytatec.dewatermark.databinding.LayoutWhetherSaveDialogBinding.bind(view, bindingComponent);
      case  R.layout.loading_view:
        return com.sytatec.dewatermark.databinding.LoadingViewBinding.bind(view, bindingComponent);
      case  R.layout.net_error_view:
        return NetErrorViewBinding.bind(view, bindingComponent);
      case  R.layout.sure_dialog:
        return SureDialogBinding.bind(view, bindingComponent);
    }
    return null;
  }

  /**
   * None of the mapped layouts is handled as a multi-root layout, so every id returns null here.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Expected tags look like "layout/<layout name>_0". A null tag returns 0 at once instead of
   * failing on hashCode.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch on the String hash narrows each tag to one candidate cheaply. The equals check
    // then rejects a different string that happens to share the hash, and its break leads to the
    // final return of 0.
    final int code = tag.hashCode();
    switch(code) {
      case 77136337: {
        if(tag.equals("layout/layout_whether_save_dialog_0")) {
          return R.layout.layout_whether_save_dialog;
        }
        break;
      }
      case -212383709: {
        if(tag.equals("layout/fragment_base_0")) {
          return R.layout.fragment_base;
        }
        break;
      }
      case -1846405468: {
        if(tag.equals("layout/net_error_view_0")) {
          return R.layout.net_error_view;
        }
        break;
      }
      case 1073267535: {
        if(tag.equals("layout/loading_view_0")) {
          return R.layout.loading_view;
        }
        break;
      }
      case -1486413876: {
        if(tag.equals("layout/activity_base_0")) {
          return R.layout.activity_base;
        }
        break;
      }
      case -867307258: {
        if(tag.equals("layout/activity_feedback_0")) {
          return R.layout.activity_feedback;
        }
        break;
      }
      case 1971522857: {
        if(tag.equals("layout/activity_main_0")) {
          return R.layout.activity_main;
        }
        break;
      }
      case 2001121497: {
        if(tag.equals("layout/sure_dialog_0")) {
          return R.layout.sure_dialog;
        }
        break;
      }
      case -297008182: {
        if(tag.equals("layout/comment_dialog_0")) {
          return R.layout.comment_dialog;
        }
        break;
      }
      case -1142976342: {
        if(tag.equals("layout/dialog_privacy_0")) {
          return R.layout.dialog_privacy;
        }
        break;
      }
      case 644503663: {
        if(tag.equals("layout/input_dialog_0")) {
          return R.layout.input_dialog;
        }
        break;
      }
      case 1104934582: {
        if(tag.equals("layout/empty_view_0")) {
          return R.layout.empty_view;
        }
        break;
      }
      case -1473022415: {
        if(tag.equals("layout/activity_new_webview_0")) {
          return R.layout.activity_new_webview;
        }
        break;
      }
    }
    // A result of 0 means no mapped layout matched, because no real resource id is 0.
    return 0;
  }

  /**
   * The id is used as an index into sKeys. For example, 1 gives "baseViewModel", while -1 or 4
   * fails the bounds check and gives null.
   */
  String convertBrIdToString(int localId) {
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[localId];
  }

  private static class InnerBrLookup {
    /**
     * The array index is the variable id: 0 "_all", 1 "baseViewModel", 2 "content", 3 "isAd".
     */
    static String[] sKeys = new String[]{
        "_all"
      , "baseViewModel"
      , "content"
      , "isAd"};
  }
}
