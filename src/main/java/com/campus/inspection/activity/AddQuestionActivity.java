/*
 * Records, edits or shows one inspection problem: a description, an optional category and up to
 * four photo slots, with the mode taken from the "from" extra. onCreate reads the ids from the
 * Intent and init fills the form. In edit and view modes, detailCallback then replaces problemBean
 * and repaints through collectPictures and fillForm. Photos reach picturePaths from camera and
 * album results, the preview pager and EventBus picture events, and showPictures redraws the four
 * slots from that list. Saving checks the input, copies the text and paths into problemBean and
 * hands it to SaveProblemOperator, whose progress returns as ISaveQuestionEvent through the
 * EventBus registration made in onCreate and removed in onDestroy.
 */
package com.campus.inspection.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.campus.activity.BaseFragmentActivity;
import com.campus.activity.ImagePagerActivity;
import com.campus.conmon.AsyncTask;
import com.campus.conmon.Utils;
import com.campus.http.okgo.OKGoEvent;
import com.campus.inspection.InspectionConstant;
import com.campus.inspection.InspectionOperator;
import com.campus.specialexamination.SaveProblemOperator;
import com.campus.specialexamination.bean.BaseBean;
import com.campus.specialexamination.bean.ExamProblemBean;
import com.campus.specialexamination.interceptor.ISaveQuestionEvent;
import com.campus.specialexamination.view.SelectTypeDialog;
import com.campus.view.dialog.ActionSheetDialog;
import com.campus.view.dialog.BottomSelectDialog;
import com.campus.view.dialog.SelectBean;
import com.campus.view.dialog.SheetItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mx.garrano.Interceptor.AsyEvent;
import com.mx.garrano.Interceptor.IPitcureSelEvent;
import com.mx.garrano.R;
import com.mx.garrano.activity.CameraActivity;
import com.mx.garrano.asynctask.RiskTypeList;
import com.mx.garrano.notify.NotifyPicsAdd;
import com.mx.garrano.utils.AppUtils;
import com.mx.garrano.utils.ListUtils;
import com.mx.garrano.utils.PreferencesUtils;
import com.mx.garrano.utils.RegularTools;
import com.mx.garrano.utils.ScreenUtils;
import com.mx.garrano.utils.Tools;
import com.mx.garrano.view.Loading;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：巡检问题描述
 */
public class AddQuestionActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    /**
     * Header text; init sets it from fromMode to record, edit or view wording.
     */
    @ViewInject(R.id.content_info)
    TextView titleView;
    @ViewInject(R.id.tv_save_modify)
    TextView saveButton;
    @ViewInject(R.id.tv_normname)
    TextView normNameView;
    @ViewInject( R.id.textcontent)
    EditText contentEdit;

    /**
     * Kept so a tap while the sheet is already showing does not open a second one.
     */
    private ActionSheetDialog actionSheetDialog;
    private Loading loadingDialog;

    /**
     * Source of truth for showPictures, which uses each entry's index as its slot in pictureViews.
     */
    private List<String> picturePaths = new ArrayList<String>(); // 图片集合路径
    private ImageView[] pictureViews = new ImageView[4];        // 图片列表控件
    /**
     * Counts only the slots filled by addPicture during init; showPictures neither reads nor
     * updates it.
     */
    private int pictureCount = 0;

    private SelectTypeDialog typeDialog;
    private TextView typeView;

    private BottomSelectDialog selectDialog;


    /**
     * Set in okonClick just before the save starts and cleared only when a final save event
     * arrives, so repeated taps meanwhile just show a message.
     */
    private boolean submitting = false;
    private int fromMode = 0;  //0 新建 1 编辑 2 查看
    private String problemId = "";
    private String pointId = "";
    private String normId = "";
    /**
     * Replaced wholesale by the detail response in edit and view modes, so values set on it in
     * onCreate last only until that response arrives.
     */
    private ExamProblemBean problemBean;

    /**
     * Suggested problem descriptions from typeCallback; the btn_select button is shown only when
     * this is non-empty.
     */
    private List<SelectBean> selectItems = new ArrayList<>();

    /**
     * Filled in place by RiskTypeList.getRiskType; it stays empty until that request succeeds.
     */
    private ArrayList<BaseBean> typeList = new ArrayList<BaseBean>();

    /**
     * Rebuilds the dialog on every call, dismissing any visible one first, so the preselected row
     * follows the current problemTypeCode; with no categories it only shows a toast.
     */
    private void showTypeDialog() {
        if (ListUtils.isEmpty(typeList)) {
            Tools.toast(this, "暂无分类可选", "", Toast.LENGTH_SHORT);
            return;
        }
        AppUtils.hideInputMethod(findView(R.id.ll_type));
        if (typeDialog != null && typeDialog.isShowing()) {
            typeDialog.dismiss();
        }
        // Must run before setFirstAndData, because it rebuilds typeNames and selectedTypeIndex
        // from typeList.
        fillTypeNames();
        typeDialog = new SelectTypeDialog(this)
                .setFirstAndData(selectedTypeIndex, typeNames);
        typeDialog.setTitle("问题分类");
        typeDialog.setOnSelectListener(new SelectTypeDialog.OnSelectListener() {
            @Override
            public void onEnter(int position) {
                // position indexes typeList directly, which works because fillTypeNames built
                // typeNames in the same order.
                problemBean.problemType = typeList.get(position).getName();
                problemBean.problemTypeCode = typeList.get(position).getId();
                typeView.setText(problemBean.problemType);
            }
        });
        typeDialog.show();
    }

    /**
     * mode 0 is the silent prefetch from init; mode 1 comes from a tap while typeList is empty,
     * shows a loading title and opens the dialog once the list arrives. The request and the
     * visible type row both depend on needSelectQuestionType, but the click listeners are attached
     * either way.
     */
    private void setupTypeView(final int mode) {
        if (InspectionConstant.needSelectQuestionType()) {
            new RiskTypeList(this, new AsyEvent() {
                @Override
                public void onStart() {
                    if (mode == 1) {
                        loadingDialog.showTitle("获取分类中");
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    if (mode == 1) {
                        loadingDialog.close(null);
                        showTypeDialog();
                    }
                }

                @Override
                public void onFailure(Object object) {
                    if (mode == 1) {
                        loadingDialog.close(null);
                        Tools.toast(AddQuestionActivity.this, "获取失败", "", Toast.LENGTH_SHORT);
                    }
                }
            }).getRiskType(typeList);
            findView(R.id.ll_type).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.ll_type).setVisibility(View.GONE);
        }
        typeView = (TextView) findView(R.id.tv_type);
        typeView.setOnClickListener(this);
        findView(R.id.iv_type).setOnClickListener(this);
        // Caps the type text so the row fits; for example a 1080px screen where 120dp is 360px
        // gives 1080 - 360 - 15 = 705px.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int typeTextWidth = PreferencesUtils.dip2px(this, 120.0F);
        typeView.setMaxWidth(screenWidth - typeTextWidth - 15);
    }

    /**
     * Starts the screen in edit mode (from = 1); schid is passed under the "pointid" key and no
     * photo paths are passed.
     */
    public static void startEditActivity(Context context, String schid, String normid, String id, String name) {
        Intent intent = new Intent(context, AddQuestionActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("id", id);
        intent.putExtra("pointid", schid);
        intent.putExtra("normid", normid);
        intent.putExtra("normname", name);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, and the injection below has
        // to come after it so the @ViewInject fields can resolve.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inspection_activity_addquestion);
        //注册软键盘调整
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ViewUtils.inject(this);

        // problemBean must exist before init, which writes the id, name and photo paths into it.
        problemBean = new ExamProblemBean();
        loadingDialog = new Loading(this, R.style.alertdialog_theme);
        fromMode = getIntent().getIntExtra("from", 0);
        pointId = getIntent().getStringExtra("pointid");
        normId = getIntent().getStringExtra("normid");
        problemBean.checkschoolid = pointId;
        problemBean.contentid = normId;

        init();
        // Loads the suggested descriptions for this norm; the result is handled by typeCallback.
        new InspectionOperator(this, typeCallback).getQuestionType(normId);
        // Registered after init, so save and picture events can only arrive once the views are set
        // up.
        EventBus.getDefault().register(this);
    }

    public void init() {
        // Only edit and view modes carry a problem id; new problems keep the empty string.
        if (fromMode != 0) {
            problemId = getIntent().getStringExtra("id");
            problemBean.id = problemId;
        }
        problemBean.contentName = getIntent().getStringExtra("normname");
        normNameView.setText(problemBean.contentName);

        titleView.setText("记录问题");
        if (fromMode == 0) {
            titleView.setText("记录问题");
        } else if (fromMode == 1) {
            titleView.setText("编辑问题");
        } else {
            titleView.setText("查看问题");
        }
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.tv_submit_common));
        // View mode hides the save button and makes the description read-only.
        if (fromMode == 2) {
            saveButton.setVisibility(View.GONE);
            contentEdit.setFocusable(false);
            contentEdit.setEnabled(false);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }

        // Slot order matches the pic1 to pic4 click handlers, which pass indices 0 to 3.
        pictureViews[0] = findViewById(R.id.pic1);
        pictureViews[1] = findViewById(R.id.pic2);
        pictureViews[2] = findViewById(R.id.pic3);
        pictureViews[3] = findViewById(R.id.pic4);


        // Optional "imagPaths" extra. When it is absent, paths is null and the resulting exception
        // is caught, so the screen starts with no photos.
        try {
            ArrayList<String> paths = getIntent().getStringArrayListExtra("imagPaths");
            for (int i = 0; i < paths.size(); i++) {
                addPicture(paths.get(i));
                picturePaths.add(paths.get(i));
                problemBean.srcPicture[i] = paths.get(i);
            }
        } catch (Exception e) {
        }

        // The details arrive asynchronously in detailCallback, which overwrites what init has set
        // so far.
        if (fromMode != 0) {
            new InspectionOperator(this, detailCallback).getQuestionInfo(problemId);
        }
        // Prefetches the category list quietly so a later tap can open the dialog at once.
        setupTypeView(0);
    }

    /**
     * 描述：编辑显示问题
     */
    private void fillForm() {
        normNameView.setText(problemBean.contentName);
        contentEdit.setText(problemBean.remark);
        // Places the cursor after the loaded text.
        contentEdit.setSelection(contentEdit.getText().length());
        String type = problemBean.problemType;
        // A problem without a category shows a prompt in place of an empty label.
        if (TextUtils.isEmpty(type)) {
            type = "点击选择分类";
        }
        typeView.setText(type);
        // Relies on collectPictures having refilled picturePaths first.
        showPictures();
    }

    /**
     * 描述：收集问题照片
     */
    private void collectPictures() {
        // Rebuilds the photo list from the four srcPicture entries and skips empty strings, so
        // {"a","","b",""} becomes [a, b].
        picturePaths.clear();
        for (int i = 0; i < problemBean.srcPicture.length; i++) {
            if (!"".equals(problemBean.srcPicture[i])) {
                picturePaths.add(problemBean.srcPicture[i]);
            }
        }
    }

    @OnClick(R.id.iv_backto)
    public void backonClick(View v) {
        finish();
    }

    /**
     * 描述：获取问题类型
     */
    private OKGoEvent typeCallback = new OKGoEvent() {
        @Override
        public void onStart(Object paramObject) {

        }

        @Override
        public void onSuccess(Object response) {
            // The response is expected to be a List<SelectBean>; an empty or null list leaves the
            // suggestion button hidden.
            selectItems = (List<SelectBean>) response;
            if (!ListUtils.isEmpty(selectItems)) {
                findViewById(R.id.btn_select).setOnClickListener(AddQuestionActivity.this);
                findViewById(R.id.btn_select).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNetError(Object paramObject) {

        }

        @Override
        public void onFailure(Object paramObject) {

        }
    };

    /**
     * 描述：获取问题详情
     */
    private OKGoEvent detailCallback = new OKGoEvent() {
        @Override
        public void onStart(Object paramObject) {

        }

        @Override
        public void onSuccess(Object response) {
            // Takes the server copy of the problem, then rebuilds the photo list before filling
            // the form, because fillForm draws from picturePaths.
            problemBean = (ExamProblemBean) response;
            collectPictures();
            fillForm();
        }

        @Override
        public void onNetError(Object paramObject) {
            Tools.toast(AddQuestionActivity.this, paramObject, "请检查您的网络", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(Object paramObject) {
            Tools.toast(AddQuestionActivity.this, paramObject, "获取问题详情失败", Toast.LENGTH_SHORT);
        }
    };

    @OnClick(R.id.tv_save_modify)
    public void okonClick(View v) {
        // Checks run in order: save already running, emoji in the text, missing category when one
        // is required, then a description that is empty according to Tools.getEffectiveStr.
        if (submitting) {
            PreferencesUtils.showMsg(this, "正在提交...");
            return;
        }
        String content = contentEdit.getText().toString();
        if (RegularTools.isEmoji(content)) {
            PreferencesUtils.showMsg(this, "问题描述不能包含表情！");
            return;
        }
        if (InspectionConstant.needSelectQuestionType() && TextUtils.isEmpty(problemBean.problemTypeCode)) {
            PreferencesUtils.showMsg(this, "请选择问题分类！");
            return;
        }
        if (Tools.getEffectiveStr(content).length() == 0) {
            PreferencesUtils.showMsg(this, "请输入问题描述！");
            return;
        }

        problemBean.remark = contentEdit.getText().toString();
        // Reset to four empty strings, then filled in order, so photos removed since loading do
        // not remain; two paths give {p0, p1, "", ""}.
        problemBean.srcPicture = new String[]{"", "", "", ""}; //显示图片集合
        for (int i = 0; i < picturePaths.size(); i++) {
            problemBean.srcPicture[i] = picturePaths.get(i);
        }
        // Every save from this screen sends riskstatus 1.
        problemBean.riskstatus = 1;
        // Set before the save starts; onEventMainThread clears it when a success or failure status
        // arrives.
        submitting = true;
        new SaveProblemOperator(this, problemBean).execute();
    }

    private void openPicturePreview(int position) {
        // A tap on a filled slot opens the pager at that photo. A tap on a slot past the list
        // opens the photo source sheet: with two photos, tapping pic3 gives position 2, which is
        // not less than 2.
        if (position < picturePaths.size()) {
            Intent intent = new Intent(AddQuestionActivity.this,
                    ImagePagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("img_position", position);
            bundle.putStringArrayList("imgs", (ArrayList<String>) picturePaths);
            // type 1 is added only when the screen is editable; the pager's result returns under
            // request code 2.
            if (fromMode != 2) {
                bundle.putInt("type", 1);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
        } else {
            showPhotoSourceDialog();
        }
    }

    /**
     * 描述：显示照片来源的对话框
     */
    private void showPhotoSourceDialog() {

        if (actionSheetDialog == null || !actionSheetDialog.isShowing()) {
            ArrayList<SheetItem> items = new ArrayList<>();
            items.add(new SheetItem("拍照"));
            items.add(new SheetItem("相册"));
            actionSheetDialog = new ActionSheetDialog(this, 1).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setSheetItems(items,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Item 0 opens the camera (request 100). Otherwise the album
                                    // opens (request 1), limited to the slots left: one photo
                                    // gives a count of 3.
                                    if (which == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(AddQuestionActivity.this, CameraActivity.class);
                                        intent.putExtra("ID", "dangerPic");
                                        startActivityForResult(intent, 100);
                                    } else {
                                        Intent intent = new Intent(AddQuestionActivity.this, NotifyPicsAdd.class);
                                        intent.putExtra("count", 4 - picturePaths.size());
                                        intent.putExtra("album", 1);
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            });
            actionSheetDialog.show();
        }
    }

    private void showProblemSelectDialog() {
        // Clears earlier checks so every opening starts with nothing selected.
        for (SelectBean bean : selectItems) {
            bean.checked = false;
        }

        // Multi-select; the listener receives the chosen ids as one string for
        // insertSelectedProblems.
        selectDialog = new BottomSelectDialog().setSelectMore(true).setTitle("选择问题描述").setLeftVisible(false).setSelectEmptyTip("请至少选择一个问题描述").setSelectData(selectItems);
        selectDialog.setSelectedListener(new BottomSelectDialog.SelectedListener() {
            @Override
            public void selected(String ids) {
                insertSelectedProblems(ids);
            }
        });
        selectDialog.show(getSupportFragmentManager());
    }

    @OnClick(R.id.pic1)
    public void pic1onClick(View v) {
        openPicturePreview(0);
    }

    @OnClick(R.id.pic2)
    public void pic2onClick(View v) {
        openPicturePreview(1);
    }

    @OnClick(R.id.pic3)
    public void pic3onClick(View v) {
        openPicturePreview(2);
    }

    @OnClick(R.id.pic4)
    public void pic4onClick(View v) {
        openPicturePreview(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The pager returns result code 2 with the full remaining list, for example after
        // deletions, and that list replaces picturePaths.
        if (requestCode == 2 && resultCode == 2) {
            List<String> list = data
                    .getStringArrayListExtra("path");
            picturePaths.clear();
            picturePaths = list;
            showPictures();
        } else if (requestCode == 1 && resultCode == 1) {// 相册回调
            Intent intent = new Intent();
            intent.setClass(this, CameraActivity.class);
            intent.putExtra("ID", "dangerous");
            startActivityForResult(intent, 100);

        } else if (requestCode == 100) {// 拍照回调
            try {
                String path = data.getStringExtra("path");
                String filepath = Tools.saveCompressBitmap(this, path);
                if (!containsPicture(filepath)) {
                    picturePaths.add(filepath);
                    showPictures();
                }
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 描述：是否包含选择的照片
    private boolean containsPicture(String path) {
        // Scans the whole list; a null path never matches.
        boolean status = false;
        for (int i = 0; i < picturePaths.size(); i++) {
            if (path != null && path.equals(picturePaths.get(i)))
                status = true;
        }
        return status;
    }

    /**
     * 描述：把拍摄的照片添加到图片列表中
     */
    private void addPicture(String path) {
        // Fills the next free slot and turns the following slot into an add placeholder. With
        // pictureCount 1, pic2 gets the image, pic3 shows add_pics and the count becomes 2; calls
        // after the fourth slot do nothing.
        if (pictureCount < 4) {
            new AddImageAsyn(path, pictureViews[pictureCount])
                    .execute("");
            pictureViews[pictureCount].setVisibility(View.VISIBLE);
            if (pictureCount < 3) {
                pictureViews[pictureCount + 1]
                        .setImageResource(R.drawable.add_pics);
                pictureViews[pictureCount + 1].setVisibility(View.VISIBLE);
            }
            pictureCount++;
        }
    }

    /**
     * Shows a placeholder first, decodes the file at 200x200 in the background, and sets the
     * bitmap only when decoding returns non-null, otherwise keeping the placeholder.
     */
    public class AddImageAsyn extends AsyncTask<String, Integer, Bitmap> {
        String imagePath;
        ImageView imageView;

        public AddImageAsyn(String path, ImageView pic) {
            imagePath = path;
            imageView = pic;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

                return Utils.getImage(imagePath, 200, 200);

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                imageView.setImageBitmap(result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            imageView.setImageResource(R.drawable.add_pic);
            super.onPreExecute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
            case R.id.iv_type:
                // If the categories are not loaded yet, they are fetched again in mode 1, which
                // opens the dialog when they arrive.
                if (ListUtils.isEmpty(typeList)) {
                    setupTypeView(1);
                } else {
                    showTypeDialog();
                }
                break;
            case R.id.btn_select:
                showProblemSelectDialog();
                break;
        }
    }

    public void onEventMainThread(ISaveQuestionEvent event) {
        // start and saving only show the loading dialog with the event text when it is not already
        // showing; any other status is final.
        if (event.getStatus() == ISaveQuestionEvent.ISaveStatus.start) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.showTitle(event.getContent());
            }
        } else if (event.getStatus() == ISaveQuestionEvent.ISaveStatus.saving) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.showTitle(event.getContent());
            }
        } else {
            submitting = false;
            String message = "";
            // Success shows no toast here. A failure toasts the event text when there is some, and
            // the generic failure string otherwise.
            if (event.getStatus() == ISaveQuestionEvent.ISaveStatus.success) {
                message = this.getResources().getString(R.string.submit_successful);
            } else if (event.getContent() != null
                    && event.getContent().length() > 0) {
                message = event.getContent();
                Toast.makeText(AddQuestionActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            } else {
                message = this.getResources().getString(R.string.submit_faile);
                Toast.makeText(AddQuestionActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            }
            if (loadingDialog != null) {
                loadingDialog.close(null);
            }
            // On success the event content is returned under "id" with result code 1, and the
            // screen closes.
            if (event.getStatus() == ISaveQuestionEvent.ISaveStatus.success) {
                Intent intent = new Intent();
                intent.putExtra("id", event.getContent());
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 拍照接口
     */
    public void onEventMainThread(IPitcureSelEvent event) {
        // The path string is semicolon-separated: "a.jpg;b.jpg" adds two entries, paths already
        // listed are skipped, and a null or empty string changes nothing.
        if (event.getPath() != null && event.getPath().length() > 0) {
            String paths[] = event.getPath().split(";");
            for (int i = 0; i < paths.length; i++) {
                if (!containsPicture(paths[i])) {
                    picturePaths.add(paths[i]);
                }
            }
            showPictures();
        }
    }

    public void showPictures() {
        // Remote http or https paths load a small-size URL through ImageLoader; local files are
        // decoded at 100x100 right here on the calling thread.
        for (int i = 0; i < picturePaths.size(); i++) {
            pictureViews[i].setVisibility(View.VISIBLE);
            String path = picturePaths.get(i);
            if (path.startsWith("http://") || path.startsWith("https://")) {
                ImageLoader.getInstance().displayImage(Tools.getDisplaySmallImageUrl(path), pictureViews[i]);
            } else {
                pictureViews[i].setImageBitmap(Utils.getImage(path, 100, 100));
            }
        }
        // Only the slot right after the last photo becomes the add button, and in view mode it is
        // hidden instead. With two photos in edit mode, pic3 shows the add image and pic4 is
        // hidden.
        for (int i = picturePaths.size(); i < 4; i++) {
            if (picturePaths.size() == i) {
                if (fromMode == 2) {
                    pictureViews[i].setVisibility(View.GONE);
                } else {
                    pictureViews[i].setImageResource(R.drawable.btn_jiancha_add);
                    pictureViews[i].setVisibility(View.VISIBLE);
                }
            } else {
                pictureViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Survives between dialog openings; when no category matches problemTypeCode, fillTypeNames
     * leaves the previous index unchanged.
     */
    private int selectedTypeIndex = 0;
    private ArrayList<String> typeNames = new ArrayList<>();

    private void fillTypeNames() {
        typeNames.clear();
        for (int i = 0; i < typeList.size(); i++) {
            BaseBean typeBean = typeList.get(i);
            typeNames.add(typeBean.getName());
            if (problemBean.problemTypeCode.equals(typeBean.getId())) {
                selectedTypeIndex = i;
            }
        }
    }

    private void insertSelectedProblems(String codes) {
        // Wrapping the codes in commas makes matching work on whole ids: "3,12" becomes ",3,12,",
        // which matches ids 3 and 12 but not 1 or 2. Names are joined in selectItems order, not in
        // the order they were picked.
        StringBuilder sb = new StringBuilder();
        for (SelectBean bean : selectItems) {
            // An item counts as selected when its id is one of the comma-joined codes.
            if (("," + codes + ",").contains("," + bean.id + ","))
                if (sb.length() == 0) {
                    sb.append(bean.name);
                } else {
                    sb.append(",").append(bean.name);
                }
        }
        // Inserts the joined names at the cursor and keeps any text the user has already typed.
        contentEdit.getText().insert(contentEdit.getSelectionStart(), sb.toString());
    }

}
