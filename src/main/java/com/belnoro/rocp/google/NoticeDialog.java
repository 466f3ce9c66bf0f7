/*
 * Shows a full-screen dialog with two web pages stacked top to bottom, the terms page and then the
 * privacy page, each followed by a tappable agreement image. The language flag given at
 * construction chooses both the page addresses and the image set. Each tap flips that image's
 * agreement flag and switches it between its checked and unchecked pictures. Once both flags are
 * true, whichever handler saw the second tap calls gravityone.agreeLoopEnd(0) and closes the
 * dialog. The layout is built in code inside onCreate, sized from the default display height, and
 * the images are read from the app's assets.
 */
package com.belnoro.rocp.google;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

public class NoticeDialog extends Dialog {
    private WebView webview;
    private WebView webview2;
    /**
     * Both agreement flags start false, and only the two click handlers change them. The dialog
     * closes only when both are true at the same moment.
     */
    private boolean mIsLangKorean, mAgreeTerms = false, mAgreePrivacy = false;

    private static final String unselectedCbName_kr = "agree_kr.png";
    private static final String selectedCbName_kr = "agree_Check_kr.png";
    private static final String unselectedCbName_en = "agree_en.png";
    private static final String selectedCbName_en = "agree_Check_en.png";
    private static final String urlTerms_kr = "http://service.example/mobile/rocp/support/terms.asp?lang=kr";
    private static final String urlPersonal_kr = "http://service.example/mobile/rocp/support/privacy.asp?lang=kr";
    private static final String urlTerms_en = "http://service.example/mobile/rocp/support/terms.asp?lang=en";
    private static final String urlPersonal_en = "http://service.example/mobile/rocp/support/privacy.asp?lang=en";

    public NoticeDialog(Context context, boolean isKORLang) {
        // The theme has no title bar and is full screen, so the stacked views can fill the display
        // height that onCreate measures.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        mIsLangKorean = isKORLang;
    }

    // Display 객체를 리턴
    private Display getDisplay() {
        // The display is fetched anew on each call. onCreate calls this several times, so every
        // size uses the height current at that moment.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay();
    }

    /** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every size comes from the display height. For a height of 1920, each agreement bar is
        // 192 tall with 19 of padding, and each web page gets 1920/2 - 192 = 768. Two pages plus
        // two bars then add up to 1920.
        int checkboxLength = (int) (getDisplay().getHeight() * 0.1);
        int margin = (int) (getDisplay().getHeight() * 0.01);

        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);

        // 서비스 이용약관 설정
        webview = new WebView(getContext());
        // The plain WebViewClient makes links open inside this view instead of being passed to
        // another app.
        webview.getSettings().setJavaScriptEnabled(true);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getDisplay().getHeight() / 2 - checkboxLength);
        webview.setLayoutParams(webViewParams);
        webview.setWebViewClient(new WebViewClient());
        if (mIsLangKorean) {
            webview.loadUrl(urlTerms_kr);
        } else {
            webview.loadUrl(urlTerms_en);
        }

        // 동의 박스 설정
        LinearLayout aggreeLayout = new LinearLayout(getContext());
        aggreeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, checkboxLength));
        aggreeLayout.setBackgroundColor(Color.rgb(100, 156, 244));
        aggreeLayout.setPadding(margin, margin, margin, margin);
        aggreeLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 서비스 이용약관 동의 체크 버튼 설정
        ImageView agreeTermsBtn = new ImageView(getContext());
        // The image fills its bar inside the padding, and FIT_XY stretches it to that box whatever
        // the picture's aspect ratio.
        agreeTermsBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        agreeTermsBtn.setScaleType(ImageView.ScaleType.FIT_XY);

        // All four images are loaded once here and shared by both handlers. Any image that fails
        // to load is null, and a button given null shows no picture.
        final Drawable selectedCb_kr = getDrawableFromAsset(selectedCbName_kr);
        final Drawable unselectedCb_kr = getDrawableFromAsset(unselectedCbName_kr);
        final Drawable selectedCb_en = getDrawableFromAsset(selectedCbName_en);
        final Drawable unselectedCb_en = getDrawableFromAsset(unselectedCbName_en);
        if (mIsLangKorean) {
            agreeTermsBtn.setImageDrawable(unselectedCb_kr);
        } else {
            agreeTermsBtn.setImageDrawable(unselectedCb_en);
        }
        agreeTermsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is toggled first and the image is chosen from the new value, so a
                // second tap takes the agreement back.
                mAgreeTerms = !mAgreeTerms;
                if (mAgreeTerms) {
                    if (mIsLangKorean) {
                        agreeTermsBtn.setImageDrawable(selectedCb_kr);
                    } else {
                        agreeTermsBtn.setImageDrawable(selectedCb_en);
                    }
                } else {
                    if (mIsLangKorean) {
                        agreeTermsBtn.setImageDrawable(unselectedCb_kr);
                    } else {
                        agreeTermsBtn.setImageDrawable(unselectedCb_en);
                    }
                }

                // This check runs after every tap in either handler, so the tap that completes the
                // pair triggers the call and the dismissal, whichever box it lands on.
                if (mAgreeTerms && mAgreePrivacy) {
                    gravityone.agreeLoopEnd(0);
                    dismiss();
                }
            }
        });
        aggreeLayout.addView(agreeTermsBtn);

        // 개인정보 이용약관 설정
        webview2 = new WebView(getContext());
        webview2.getSettings().setJavaScriptEnabled(true);
        LinearLayout.LayoutParams webViewParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getDisplay().getHeight() / 2 - checkboxLength);
        webview2.setLayoutParams(webViewParams2);
        webview2.setWebViewClient(new WebViewClient());
        if (mIsLangKorean) {
            webview2.loadUrl(urlPersonal_kr);
        } else {
            webview2.loadUrl(urlPersonal_en);
        }

        // 동의 박스 설정
        LinearLayout aggreeLayout2 = new LinearLayout(getContext());
        aggreeLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, checkboxLength));
        aggreeLayout2.setBackgroundColor(Color.rgb(100, 156, 244));
        aggreeLayout2.setPadding(margin, margin, margin, margin);
        aggreeLayout2.setOrientation(LinearLayout.HORIZONTAL);

        // 개인정보 이용약관 동의 체크 버튼 설정
        ImageView agreePrivBtn = new ImageView(getContext());
        agreePrivBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        agreePrivBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mIsLangKorean) {
            // The privacy button starts in the same unchecked picture as the terms button, in the
            // same language.
            agreePrivBtn.setImageDrawable(unselectedCb_kr);
        } else {
            agreePrivBtn.setImageDrawable(unselectedCb_en);
        }
        agreePrivBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This handler mirrors the terms handler but flips the privacy flag. It then runs
                // the same completion check, so the two boxes can be ticked in either order.
                mAgreePrivacy = !mAgreePrivacy;
                if (mAgreePrivacy) {
                    if (mIsLangKorean) {
                        agreePrivBtn.setImageDrawable(selectedCb_kr);
                    } else {
                        agreePrivBtn.setImageDrawable(selectedCb_en);
                    }
                } else {
                    if (mIsLangKorean) {
                        agreePrivBtn.setImageDrawable(unselectedCb_kr);
                    } else {
                        agreePrivBtn.setImageDrawable(unselectedCb_en);
                    }
                }

                if (mAgreeTerms && mAgreePrivacy) {
                    gravityone.agreeLoopEnd(0);
                    dismiss();
                }
            }
        });
        aggreeLayout2.addView(agreePrivBtn);

        // The insertion order sets the on-screen stack: terms page, its bar, privacy page, its
        // bar.
        layout.addView(webview);
        layout.addView(aggreeLayout);
        layout.addView(webview2);
        layout.addView(aggreeLayout2);
        // The whole layout is attached with fill-parent width and height as the dialog's content
        // view.
        this.addContentView(layout, layoutParams);
    }

    /**
     * Returns the decoded drawable, or null when the asset cannot be opened or decoded. Errors are
     * printed, not rethrown, so callers must accept null images.
     */
    private Drawable getDrawableFromAsset(String assetName) {
        Drawable imgRet = null;

        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream ims = getContext().getAssets().open(assetName)) {
            imgRet = Drawable.createFromStream(ims, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgRet;
    }
}
