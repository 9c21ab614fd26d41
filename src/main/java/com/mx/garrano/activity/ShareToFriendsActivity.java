/*
 * Shows a QR code that leads to the app download page for the stored organisation id, and offers a
 * share dialog with the same link. onCreate sizes the image view to half the screen width, then
 * checks for a cached QR file in a private app directory named by app version and org id. If the
 * file is there it is shown; otherwise generateQrCode renders it on a background thread behind a
 * loading dialog, and tapping the image retries. qrGenerated is shared between the worker result
 * and the retry click handler.
 */
package com.mx.garrano.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.campus.activity.BaseActivity;
import com.campus.conmon.CampusApplication;
import com.mx.garrano.R;
import com.mx.garrano.StudyApplication;
import com.mx.garrano.utils.AppUtils;
import com.mx.garrano.utils.PlatFormUtils;
import com.mx.garrano.utils.PreferencesUtils;
import com.mx.garrano.utils.QRCodeUtils;
import com.mx.garrano.utils.ShareTool;
import com.mx.garrano.utils.Utils;
import com.mx.garrano.view.Loading;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ShareToFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to true on the UI thread after a successful render and to false on failure; the retry
     * listener regenerates only while it is false.
     */
    private boolean qrGenerated;
    private ImageView qrImageView;
    private TextView tipsText;
    /**
     * Empty until onCreate reads the "ORGID" preference; it is appended to the shared URL, the QR
     * content and the cache file name.
     */
    private String orgId = "";
    
    /**
     * Created only on the path where no cached QR exists, and that is also the only path that
     * calls generateQrCode, so close always has a dialog to act on.
     */
    private Loading loadingDialog;

    /**
     * Builds the same download URL that the QR encodes; the image comes from the stored share-logo
     * preference when that is non-empty, and otherwise stays empty.
     */
    private void showShareDialog() {
        String imageUrl = "";
        String shareUrl = StudyApplication.HTTP_HOST_BS + "/web/app.action?orgid=" + orgId;
        String localPath = PreferencesUtils.getSharePreStr(this, CampusApplication.SHARE_LOGO_URL);
        if (!"".equals(localPath)) {
            imageUrl = localPath;
        }
        ShareTool.showShare(this, getString(R.string.title_share_xuean),
            getString(R.string.content_share_xuean), shareUrl, imageUrl, 2);
    }

    /**
     * 生成二维码
     */
    private void generateQrCode(int qrImgWidth, final String absolutePath, final File qrcodePath) {
        // Each call gets its own single-thread executor; shutdown after execute lets the queued
        // task finish, and the thread then ends.
        ScheduledExecutorService exec = new ScheduledThreadPoolExecutor(1);
        exec.execute(new Runnable() {

            @Override
            public void run() {
                // Clears the whole QR root directory first, so files for an older version or
                // another org do not build up beside the new one.
                Utils.delDirContainer(qrcodePath.getPath());
                BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
                // createQRImage writes the image to absolutePath and reports success; the bitmap
                // is then decoded from that file on the UI thread, because the worker must not
                // touch views.
                if (QRCodeUtils.createQRImage(StudyApplication.HTTP_HOST_BS
                    + "/web/app.action?orgid=" + orgId, qrImgWidth, qrImgWidth, null, absolutePath)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            qrImageView.setImageBitmap(BitmapFactory.decodeFile(absolutePath));
                            qrGenerated = true;
                        }
                    });
                    loadingDialog.close(null);
                } else {
                    qrGenerated = false;
                    // On failure the dialog closes with a message asking the user to tap the icon
                    // and retry, which the click listener in onCreate handles.
                    loadingDialog.close("二维码生成失败，请点击图标重试");
                }
            }

        });
        exec.shutdown();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_back_layout) {
            finish();
        } else if (view.getId() == R.id.rl_share_right) {
            showShareDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_soft);
        tipsText = findViewById(R.id.tv_tips_qer);
        PlatFormUtils.setPhoneClient(tipsText);
        // This must be read before the cache file name and URLs are built below.
        orgId = PreferencesUtils.getSharePreStr(this, "ORGID");

        TextView titleView = findViewById(R.id.content_info);
        titleView.setText("推荐给好友");

        TextView tipView = findViewById(R.id.tv_tip);
        tipView.setText("或使用手机访问" + StudyApplication.HTTP_HOST_BS + "并点击安装按钮");

        findViewById(R.id.left_back_layout).setOnClickListener(this);
        findViewById(R.id.rl_share_right).setOnClickListener(this);
        qrImageView = findViewById(R.id.iv_qr_icon);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final int qrImgWidth = dm.widthPixels;

        ViewGroup.LayoutParams lp = qrImageView.getLayoutParams();
        // The view is a square half the screen width; for example, 1080 px wide gives 540 by 540.
        lp.width = qrImgWidth / 2;
        lp.height = qrImgWidth / 2;
        qrImageView.setLayoutParams(lp);

        final File qrCodeRootPath = getDir("study_qrcode", Context.MODE_PRIVATE);

        String versionCode = AppUtils.getVersion(this);

        // Because the version and org id are part of the name, a change to either one misses the
        // cache and forces a new render; versionCode "3" with orgId "12" gives
        // AV312qrcode_4appdownload.jpg.
        final File downloadQrImagePath = new File(qrCodeRootPath, "AV" + versionCode + orgId
            + "qrcode_4appdownload.jpg");

        if (downloadQrImagePath.exists()) {
            qrImageView
                .setImageBitmap(BitmapFactory.decodeFile(downloadQrImagePath.getAbsolutePath()));
        } else {
            // The retry handler exists only when no cache file existed at start; it passes the
            // full screen width, while the first attempt below passes half.
            qrImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!qrGenerated) {
                        generateQrCode(qrImgWidth, downloadQrImagePath.getAbsolutePath(),
                            qrCodeRootPath);
                    }
                }
            });
            loadingDialog = new Loading(this,R.style.alertdialog_theme);
            loadingDialog.showTitle("二维码生成中……");
            generateQrCode(qrImgWidth / 2, downloadQrImagePath.getAbsolutePath(), qrCodeRootPath);
        }

    }
}
