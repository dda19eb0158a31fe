/*
 * Edits one comic scene in a single screen, where the user picks the roles drawn in it, edits its
 * caption, picks mood icons for each head and adds up to two speech bubbles, then hands rendered
 * bitmaps of the result to a share panel. onCreate builds every listener in initView, then
 * initData fills in the bubble geometry table, the roles and the first scene image, so initView
 * must run before anything touches the role or text views. The mood panel, the bubble panel and
 * the head picker are off-screen views that value animators slide in and out. The two bottom
 * panels record their open or closed state in their view tags, which dispatchTouchEvent and
 * onBackPressed read to close a panel on an outside tap or on back. The current scene and its
 * default roles come from shared static fields in RTValues.
 */
package com.prirorio.face;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.adapter.Adapter_Head_Panel;
import com.prirorio.face.common.Conf;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.FeedBack;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.Util;
import com.prirorio.face.utils.Utils;
import com.prirorio.face.view.BubbleWidge;
import com.prirorio.face.view.CustomEditText;
import com.prirorio.face.view.IrregularImageView;
import com.prirorio.face.view.RoleView;
import com.prirorio.face.view.SceneView;
import com.prirorio.face.view.ViewRadioGroup;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Most fields are views found or created once and then shared by the many anonymous listeners
 * below, so their assignment order in initView and the create methods matters.
 */
public class EditSceneActivity extends Activity {
    /**
     * Tag placed on the caption edit layout; IMMResult compares view tags against it to know which
     * view to hide once the keyboard closes.
     */
    private static final String WordEditTextStr = "wordEditText";
    SceneView sceneView;
    TextView wordView, waterMarkTextView;
    View wordEditLayout, waterMarkView;
    /**
     * Holds whichever panel slide animation started last; both panel methods overwrite it.
     */
    ValueAnimator editLayoutAnim;
    View biaoqingEditLayout, bubbleEditLayout, bubbleStyleTop, bubbleColorTop, deleteBubbleView, addBubbleView, bottomLine;
    ViewRadioGroup mainBiaoqingGroup, otherBiaoqingGroup, bubbleStyleLayout, bubbleColorLayout, bubbleBottomLayout;
    CustomEditText wordEditText;
    EditText bubbleEditText;
    ImageView wordEditSubmit, roleSwapView;
    IrregularImageView biaoqingBtn, bubbleBtn;
    ViewRadioGroup bottomLayout;
    FrameLayout topLayout;
    FHUser.FHUserRole mainRole, otherRole;
    /**
     * Ratio of the on-screen scene width to Conf.width, computed in initView and reused by
     * initScene to size the loaded image.
     */
    float scale;
    RoleView mainRoleView, otherRoleView;
    TextView mainRoleName, otherRoleName;
    HorizontalListView hListView;
    TextView textSizeView;
    AlertDialog alertDialog;
    /**
     * Maps each bubble style file name, which is also the tag of its style icon, to the Rect
     * passed to BubbleWidge when that style is applied.
     */
    HashMap<String, Rect> bubbleInfos;
    Adapter_Head_Panel adapter;
    /**
     * Values stored as the tag of the two bottom panels; a null tag means the panel has never been
     * animated.
     */
    private final static int OPEN_STATE = 1;
    private final static int CLOSE_STATE = 2;
    private TextView tv_biaoqingname1, tv_biaoqingname2;
    View topline, headPanelMoveView;
    ViewRadioGroup nameGroup;
    BubbleWidge.BubbleTouchListener bubbleTouchListener;
    SeekBar bubbleTrans, fontCuxi;
    /**
     * Bubble that the style, color, slider and text controls currently write to; null until a
     * bubble is added or tapped.
     */
    BubbleWidge curEditBubbleWidge;
    View mainRoleLayout, otherRoleLayout;
    /**
     * Upper limit for the weighted caption length from getCharSequenceLength, where a character in
     * the counted range weighs two.
     */
    final int maxTextNum = 280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the inflated root as topLayout because getScreenPos and isVisible stop walking
        // parents when they reach it.
        topLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_editscene, null);
        setContentView(topLayout);
        // initData reads views found here (role views, name labels, sceneView, watermark text), so
        // this order cannot be swapped.
        initView();
        initData();

        // 友盟
        MobclickAgent.onEvent(this, "comic_edit");

        // 点击数地址
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://api.example/index.php/addUserAction?userid=" + RTValues.gLoginUser.getId() + "&backid=" + String.valueOf(RTValues.curEditScene.getId()) + "&actionid=1", new BaseJsonHttpResponseHandler<FeedBack>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FeedBack errorResponse) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FeedBack response) {

            }

            @Override
            protected FeedBack parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Deserializes the raw reply into a FeedBack before either callback runs.
                return JSonHelper.DeserializeJsonToObject(FeedBack.class, rawJsonData);
            }
        });
    }

    /**
     * Slides the head picker panel horizontally: opening animates its x from the screen width to 0
     * over 300 ms, closing animates it back, so on a 1080 px screen it travels from 1080 to 0.
     */
    private void startHListViewAnim(boolean bOpen) {
        int begin, end;
        if (bOpen) {
            begin = GlobleData.screenWidth;
            end = 0;
        } else {
            begin = 0;
            end = GlobleData.screenWidth;
        }
        // An int animator suffices because setX only needs whole pixel steps here.
        ValueAnimator va = ValueAnimator.ofInt(begin, end);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer i = (Integer) animator.getAnimatedValue();
                headPanelMoveView.setX(i);
            }
        });
        va.start();
    }

    /**
     * Finds the views, sizes the scene and bottom buttons to the screen width, and wires every
     * click, text, touch and panel listener; it leaves role and scene data to initData.
     */
    private void initView() {
        mainRoleView = (RoleView) findViewById(R.id.rolepanel_mainrole);
        mainRoleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is told which role is current and which slot (1 for main, 2 for the
                // other) a pick should go to before the panel slides in.
                adapter.setCurSelRole(mainRole);
                adapter.notifyDataSetChanged();
                adapter.setType(1);
                startHListViewAnim(true);
            }
        });
        mainRoleLayout = findViewById(R.id.ShareComic_MainActorLayout);
        otherRoleView = (RoleView) findViewById(R.id.rolepanel_otherrole);
        otherRoleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setCurSelRole(otherRole);
                adapter.notifyDataSetChanged();
                adapter.setType(2);
                startHListViewAnim(true);
            }
        });

        hListView = (HorizontalListView) findViewById(R.id.editscene_hlistview);
        headPanelMoveView = findViewById(R.id.editscene_head_panel_move);
        // The head picker starts one screen width to the right, fully hidden, and
        // startHListViewAnim moves it in.
        headPanelMoveView.setX(GlobleData.screenWidth);
        View headPanelCloseView = findViewById(R.id.editscene_close_headpanel);
        headPanelCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHListViewAnim(false);
            }
        });

        // The head picker lists every role known to FHUserManager; a pick comes back through
        // setMainRole or setOtherRole below.
        List<FHUser.FHUserRole> allUserRoles = FHUserManager.getSharedManager().getAllUserRoles();
        Adapter_Head_Panel.OnRoleViewClickListener listener = new Adapter_Head_Panel.OnRoleViewClickListener() {
            @Override
            public void setMainRole(FHUser.FHUserRole role) {
                startHListViewAnim(false);
                mainRoleView.setUserRole(role);
                mainRoleView.refreshView();
                mainRole = role;
                if (role.getRole() != null) {
                    mainRoleName.setText(role.getRole().getName());
                }
                if (mainBiaoqingGroup != null) {
                    RoleView r;
                    for (int i = 0; i < mainBiaoqingGroup.getChildCount(); i++) {
                        r = (RoleView) mainBiaoqingGroup.getChildAt(i);
                        r.setUserRole(mainRole);
                        r.refreshView();
                    }
                }
                // Reloads the scene with the tag and scale it already has, swapping only the roles
                // drawn into it.
                sceneView.LoadImage(RTValues.curEditScene, sceneView.getTag(), sceneView.getScale(), mainRole, otherRole);
                if (nameGroup != null && nameGroup.getChildCount() >= 1) {
                    TextView mainNameView = (TextView) nameGroup.getChildAt(0);
                    mainNameView.setText(mainRoleName.getText());
                }
                // Rebuilds the caption from the scene's template so the $1 placeholder takes the
                // new role's name; this overwrites any caption the user typed.
                setWord();
            }

            @Override
            public void setOtherRole(FHUser.FHUserRole role) {
                otherRoleView.setUserRole(role);
                otherRoleView.refreshView();
                startHListViewAnim(false);
                otherRole = role;
                if (role.getRole() != null) {
                    otherRoleName.setText(otherRole.getRole().getName());
                }
                if (otherBiaoqingGroup != null) {
                    RoleView r;
                    for (int i = 0; i < otherBiaoqingGroup.getChildCount(); i++) {
                        r = (RoleView) otherBiaoqingGroup.getChildAt(i);
                        r.setUserRole(otherRole);
                        r.refreshView();
                    }
                }
                sceneView.LoadImage(RTValues.curEditScene, sceneView.getTag(), sceneView.getScale(), mainRole, otherRole);
                // The second tab only exists in a two-role scene, where nameGroup holds exactly
                // two children.
                if (nameGroup != null && nameGroup.getChildCount() == 2) {
                    TextView otherNameView = (TextView) nameGroup.getChildAt(1);
                    otherNameView.setText(otherRoleName.getText());
                }
                setWord();
            }
        };
        adapter = new Adapter_Head_Panel(this, allUserRoles, listener, hListView);
        hListView.setAdapter(adapter);

        otherRoleLayout = findViewById(R.id.ShareComic_OtherActorLayout);
        roleSwapView = (ImageView) findViewById(R.id.rolepanel_change);
        mainRoleName = (TextView) findViewById(R.id.rolepanel_mainname);
        otherRoleName = (TextView) findViewById(R.id.rolepanel_othername);

        sceneView = (SceneView) findViewById(R.id.editscene_scene);
        sceneView.setShouldProcessImgUrl(true);
        // The scene is given the screen width minus 20 dp on each side, and its height keeps the
        // Conf.width to Conf.height ratio; for example a 960 px wide scene with a scale of 2 gets
        // a height of 2 × Conf.height.
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) sceneView.getLayoutParams();
        llp.width = GlobleData.screenWidth - Util.Dp2Px(this, 40);
        llp.topMargin = Util.Dp2Px(this, 20);
        llp.bottomMargin = llp.topMargin;
        llp.leftMargin = Util.Dp2Px(this, 20);
        llp.rightMargin = Util.Dp2Px(this, 20);
        scale = llp.width * 1.0f / Conf.width;
        llp.height = (int) (scale * Conf.height);

        wordView = (TextView) findViewById(R.id.editscene_text);

        wordEditLayout = findViewById(R.id.editscene_edittext_layout);
        // Tagging the layout lets IMMResult recognise it and hide it once the keyboard reports it
        // has gone.
        wordEditLayout.setTag(WordEditTextStr);
        wordEditSubmit = (ImageView) findViewById(R.id.editscene_edittext_submit);
        // Submitting hides the keyboard, then copies the typed text into the caption and the
        // watermark; the watermark is hidden when the text is empty.
        wordEditSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                IMMResult immResult = new IMMResult(wordEditLayout);
                // The IMMResult receiver hides wordEditLayout only when the keyboard reports
                // RESULT_HIDDEN, not immediately.
                imm.hideSoftInputFromWindow(wordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, immResult);
                String str = wordEditText.getText().toString();
                wordView.setText(str);
                waterMarkTextView.setText(str);
                if (TextUtils.isEmpty(str)) {
                    waterMarkTextView.setVisibility(View.GONE);
                } else {
                    waterMarkTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        wordEditText = (CustomEditText) findViewById(R.id.editscene_edittext);
        textSizeView = (TextView) findViewById(R.id.editscene_textsize);
        // Opening the editor shows its layout, loads the current caption, puts the cursor at the
        // end and asks for the soft keyboard.
        findViewById(R.id.editscene_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                wordEditLayout.setVisibility(View.VISIBLE);
                wordEditText.setText(wordView.getText().toString());
                wordEditText.setSelection(wordEditText.length());
                wordEditText.requestFocus();
                imm.showSoftInput(wordEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Back is caught before the keyboard consumes it, so the edit layout closes together with
        // the keyboard.
        wordEditText.setOnKeyPreImeListener(new CustomEditText.OnKeyPreImeListener() {
            @Override
            public void onKeyPre(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    wordEditLayout.setVisibility(View.GONE);
                }
            }
        });

        // Keeps the caption, its watermark copy and the remaining-length counter in step with
        // every edit.
        wordEditText.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // getCharSequenceLength also refreshes the counter, so it runs on every change even
            // when the limit is not reached.
            @Override
            public void afterTextChanged(Editable content) {
                selectionStart = wordEditText.getSelectionStart();
                selectionEnd = wordEditText.getSelectionEnd();
                // Over the limit, the character just before the cursor (the one typed last) is
                // removed; for example at weight 279, typing a character that weighs two makes
                // 281, and it is taken out again.
                if (getCharSequenceLength(content) > maxTextNum) {
                    content.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText fires this watcher again with the shortened text, which then updates
                    // the caption and watermark; the saved cursor position is restored afterwards.
                    wordEditText.setText(content);
                    wordEditText.setSelection(tempSelection);
                }


                wordView.setText(content);
                waterMarkTextView.setText(content);
                if (TextUtils.isEmpty(content)) {
                    waterMarkTextView.setVisibility(View.GONE);
                } else {
                    waterMarkTextView.setVisibility(View.VISIBLE);
                }
            }

        });

        // The two bottom buttons share the screen width and overlap; the sizes come from a
        // 392-unit-wide artwork with a 63-unit overlap.
        biaoqingBtn = (IrregularImageView) findViewById(R.id.editscene_biaoqing);
        LinearLayout.LayoutParams bqlp = (LinearLayout.LayoutParams) biaoqingBtn.getLayoutParams();
        bottomLayout = (ViewRadioGroup) findViewById(R.id.editscene_bottomlayout);
        // Worked through for a 1080 px screen: w is 540, length is 329, scale is about 1.641, the
        // height is (int)(96 × 1.641) = 157 and the right margin is (int)(-31.5 × 1.641) = -51.
        float interLength = 63f;
        float length = 392f - interLength;
        int w = GlobleData.screenWidth / 2;
        float scale = w * 1.0f / length;
        bqlp.height = (int) (96 * scale);
        // The negative margin pulls the neighbouring button under this one; the bubble button gets
        // the same value as its left margin below.
        bqlp.rightMargin = (int) (-(interLength * 1.0f / 2 * scale));

        bubbleBtn = (IrregularImageView) findViewById(R.id.editscene_bubble);
        LinearLayout.LayoutParams buLp = (LinearLayout.LayoutParams) bubbleBtn.getLayoutParams();
        // The bubble button copies the mood button's size so the pair stays symmetrical.
        buLp.width = bqlp.width;
        buLp.height = bqlp.height;
        buLp.leftMargin = bqlp.rightMargin;

        // Selecting a bottom button lazily builds its panel on first use, slides it up and closes
        // the other panel if that one is open, so at most one panel shows.
        bottomLayout.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {

            @Override
            public void onSelectedChanged(View view) {
                if (view.equals(biaoqingBtn)) {
                    if (biaoqingEditLayout == null) {
                        createBiaoqingEditLayout();
                    }

                    startBiaoqingLayoutAnim(true);

                    // The tag is null until the panel's first animation starts, so it is checked
                    // before unboxing.
                    if (bubbleEditLayout != null && bubbleEditLayout.getTag() != null) {
                        int tag = (Integer) bubbleEditLayout.getTag();
                        if (tag == OPEN_STATE) {
                            startBubbleLayoutAnim(false);
                        }
                    }
                } else if (view.equals(bubbleBtn)) {
                    if (bubbleEditLayout == null) {
                        createBubbleEditLayout();
                    }
                    startBubbleLayoutAnim(true);

                    if (biaoqingEditLayout != null && biaoqingEditLayout.getTag() != null) {
                        int tag = (Integer) biaoqingEditLayout.getTag();
                        if (tag == OPEN_STATE) {
                            startBiaoqingLayoutAnim(false);
                        }
                    }
                }
            }
        });

        findViewById(R.id.editscene_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Finishing shows a processing dialog, renders the scene and watermark off the UI thread,
        // then opens the share panel on the UI thread and dismisses the dialog.
        findViewById(R.id.editscene_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog == null) {
                    alertDialog = Utils.createProcessingDialog(EditSceneActivity.this);
                }
                alertDialog.show();
                // Any exception in rendering is only printed, in which case the dialog stays until
                // onDestroy dismisses it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WeakReference<View> weakPefSceneView = new WeakReference<View>(sceneView);
                        try {
                            // The scene view is captured with its bubbles; the watermark view
                            // gives the second bitmap, both passed to the share panel together
                            // with the scene id and caption.
                            final Bitmap bm = Util.convertViewToBitmap(weakPefSceneView.get());
                            final Bitmap bm2 = Util.convertViewToBitmap(waterMarkView);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyShareHelper.getInstance(EditSceneActivity.this).showPanel(bm, bm2, RTValues.curEditScene.getId(), wordView.getText().toString(), false);
                                    dismissAlertDialog();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        waterMarkView = findViewById(R.id.watermark);
        // The watermark is pushed far below the screen so it is never seen but can still be
        // rendered to a bitmap.
        waterMarkView.setY(10000);
        FrameLayout.LayoutParams waterFlp = (FrameLayout.LayoutParams) waterMarkView.getLayoutParams();
        // Matching the scene width lets the watermark bitmap come out as wide as the scene bitmap.
        waterFlp.width = llp.width;

        waterMarkTextView = (TextView) findViewById(R.id.water_mark_text);

    }

    /**
     * Treats every char from 0x0391 through 0xFFE5 as double weight for the caption limit.
     */
    private boolean isChineseChar(char c) {
        return c >= 0x0391 && c <= 0xFFE5;
    }

    /**
     * Sums the weights of all chars (two inside the range above, one otherwise) and shows
     * maxTextNum minus that sum in textSizeView; for "ab" plus one in-range char it returns 4 and
     * shows 276. A null sequence returns 0 without touching the counter.
     */
    private int getCharSequenceLength(CharSequence charSeq) {
        if (charSeq != null) {
            int length = 0;
            for (int i = 0; i < charSeq.length(); i++) {
                char c = charSeq.charAt(i);
                if (isChineseChar(c)) {
                    length += 2;
                } else {
                    length++;
                }
            }
            textSizeView.setText(String.valueOf(maxTextNum - length));
            return length;
        }
        return 0;
    }

    /**
     * Builds the caption from the scene's name template by putting the main role's name in place
     * of $1 and the other role's name in place of $2, then shows it and updates the counter and
     * watermark text.
     */
    private void setWord() {
        if (RTValues.curEditScene != null) {
            String str = RTValues.curEditScene.getName();
            try {
                // A failure here (for example a role without a role record) is printed and the
                // text keeps whatever replacements already succeeded.
                str = str.replace("$1", mainRole.getRole().getName());
                str = str.replace("$2", otherRole.getRole().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            wordView.setText(str);
            getCharSequenceLength(str);
            waterMarkTextView.setText(str);
        }

    }

    /**
     * Called from both the share callback and onDestroy, so it checks that the dialog exists and
     * is showing first.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Bubbles currently placed on the scene, in insertion order; the add button caps it at two,
     * and deleting falls back to its first entry.
     */
    ArrayList<BubbleWidge> bubbleWidges = new ArrayList<BubbleWidge>();

    /**
     * Slides the bubble panel up from the bottom edge or back down over 200 ms, disabling both
     * bottom buttons until the animation ends or is cancelled so a second slide cannot start
     * midway.
     */
    private void startBubbleLayoutAnim(boolean bOpen) {
        bubbleBtn.setEnabled(false);
        biaoqingBtn.setEnabled(false);
        int height = 0;
        // On the first run the panel has never been laid out, so getHeight would give 0;
        // measure(0, 0) uses an unspecified size and yields its natural height instead.
        if (isFirstBubbleAnim) {
            bubbleEditLayout.measure(0, 0);
            height = bubbleEditLayout.getMeasuredHeight();
            isFirstBubbleAnim = false;
        } else {
            height = bubbleEditLayout.getHeight();
        }

        int begin, end;
        // On a 1920 px tall screen with a 600 px panel, opening runs y from 1920 to 1320 and
        // closing from 1320 to 1920.
        if (bOpen) {
            begin = GlobleData.screenHeight;
            end = GlobleData.screenHeight - height;
        } else {
            begin = GlobleData.screenHeight - height;
            end = GlobleData.screenHeight;
        }
        editLayoutAnim = ValueAnimator.ofInt(begin, end);
        editLayoutAnim.setDuration(200);
        editLayoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                bubbleEditLayout.setY(value);
            }
        });
        // The listener captures bOpen, so one method serves both directions.
        editLayoutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The state tag is set when the slide starts, not when it ends, so taps and back
                // presses during a slide already see the new state.
                bubbleEditLayout.setVisibility(View.VISIBLE);
                if (bOpen) {
                    bubbleEditLayout.setTag(OPEN_STATE);
                    // Opening always starts on the first tab of the panel's bottom bar.
                    bubbleBottomLayout.setSelectedByIndex(0);
                } else {
                    bubbleEditLayout.setTag(CLOSE_STATE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleBtn.setEnabled(true);
                biaoqingBtn.setEnabled(true);
                // Closing deselects the edited bubble, hides the panel and clears the bottom
                // button selection so the same button can reopen it; opening re-selects the edited
                // bubble.
                if (!bOpen) {
                    if (curEditBubbleWidge != null) {
                        curEditBubbleWidge.setSelected(false);
                    }
                    bubbleEditLayout.setVisibility(View.GONE);
                    bottomLayout.cancleSelected();
                } else {
                    if (curEditBubbleWidge != null) {
                        curEditBubbleWidge.setSelected(true);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bubbleBtn.setEnabled(true);
                biaoqingBtn.setEnabled(true);
                if (!bOpen) {
                    bubbleEditLayout.setVisibility(View.GONE);
                    bottomLayout.cancleSelected();
                }
            }
        });
        editLayoutAnim.start();
    }

    boolean isFirstBiaoqingAnim = true;

    /**
     * Same slide as startBubbleLayoutAnim for the mood panel, except that its travel also includes
     * the mood button's height.
     */
    private void startBiaoqingLayoutAnim(boolean bOpen) {
        biaoqingBtn.setEnabled(false);
        bubbleBtn.setEnabled(false);
        int height = 0;
        if (isFirstBiaoqingAnim) {
            biaoqingEditLayout.measure(0, 0);
            height = biaoqingEditLayout.getMeasuredHeight();
            isFirstBiaoqingAnim = false;
        } else {
            height = biaoqingEditLayout.getHeight();
        }
        // Adding the button height makes the panel end up that much higher than its own height
        // alone would place it.
        height += biaoqingBtn.getHeight();
        int begin, end;
        if (bOpen) {
            begin = GlobleData.screenHeight;
            end = GlobleData.screenHeight - height;
        } else {
            begin = GlobleData.screenHeight - height;
            end = GlobleData.screenHeight;
        }
        editLayoutAnim = ValueAnimator.ofInt(begin, end);
        editLayoutAnim.setDuration(200);
        editLayoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                biaoqingEditLayout.setY(value);
            }
        });
        editLayoutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                biaoqingEditLayout.setVisibility(View.VISIBLE);
                if (bOpen) {
                    biaoqingEditLayout.setTag(OPEN_STATE);
                } else {
                    biaoqingEditLayout.setTag(CLOSE_STATE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleBtn.setEnabled(true);
                biaoqingBtn.setEnabled(true);
                if (!bOpen) {
                    biaoqingEditLayout.setVisibility(View.GONE);
                    bottomLayout.cancleSelected();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bubbleBtn.setEnabled(true);
                biaoqingBtn.setEnabled(true);
                if (!bOpen) {
                    biaoqingEditLayout.setVisibility(View.GONE);
                    bottomLayout.cancleSelected();
                }
            }
        });
        editLayoutAnim.start();
    }

    /**
     * Prepares the mood panel once: sizes the mood icons, binds them to the current roles,
     * preselects the scene's mood and, for two-role scenes, adds a second icon group with name
     * tabs to switch between them.
     */
    private void createBiaoqingEditLayout() {
        biaoqingEditLayout = findViewById(R.id.biaoqing_layout);
        biaoqingEditLayout.setY(GlobleData.screenHeight);
        mainBiaoqingGroup = (ViewRadioGroup) biaoqingEditLayout.findViewById(R.id.biaoqing_headroup);
        // Four icons share the screen width less 50 dp, and each icon's height is set to that
        // width so they come out square if the layout gives the same width.
        int width = (GlobleData.screenWidth - Util.Dp2Px(this, 50)) / 4;
        RoleView view;
        for (int i = 0; i < mainBiaoqingGroup.getChildCount(); i++) {
            view = (RoleView) mainBiaoqingGroup.getChildAt(i);
            LinearLayout.LayoutParams vllp = (LinearLayout.LayoutParams) view.getLayoutParams();
            vllp.height = width;
            // The child index doubles as view id and mood id, so the selection listener can read
            // the mood straight from getId.
            view.setId(i);

            view.setMoodid(i);
            view.setUserRole(mainRole);
            view.refreshView();
        }

        if (RTValues.curEditScene != null) {
            // The initial selection follows the scene's stored mood id, which therefore has to be
            // a valid child index.
            mainBiaoqingGroup.setSelectedByIndex(RTValues.curEditScene.getMoodId());
        }
        mainBiaoqingGroup.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {

            @Override
            public void onSelectedChanged(View view) {
                sceneView.getViewHolder().headView.setMoodid(view.getId());
                sceneView.getViewHolder().headView.refreshView();
            }
        });

        // This reads curEditScene without the null check used just above.
        if (RTValues.curEditScene.IfDoubleScene()) {
            otherBiaoqingGroup = (ViewRadioGroup) biaoqingEditLayout.findViewById(R.id.biaoqing_headroup_other);
            for (int i = 0; i < otherBiaoqingGroup.getChildCount(); i++) {
                view = (RoleView) otherBiaoqingGroup.getChildAt(i);
                LinearLayout.LayoutParams vllp = (LinearLayout.LayoutParams) view.getLayoutParams();
                vllp.height = width;
                view.setId(i);
                view.setMoodid(i);
                view.setUserRole(otherRole);
                view.refreshView();
            }
            if (RTValues.curEditScene != null) {
                otherBiaoqingGroup.setSelectedByIndex(RTValues.curEditScene.getMoodId());
            }
            otherBiaoqingGroup.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {

                @Override
                public void onSelectedChanged(View view) {
                    sceneView.getViewHolder().headView2.setMoodid(view.getId());
                    sceneView.getViewHolder().headView2.refreshView();
                }
            });

            topline = biaoqingEditLayout.findViewById(R.id.biaoqing_topline);
            FrameLayout.LayoutParams toLlp = (FrameLayout.LayoutParams) topline.getLayoutParams();
            // The underline under the name tabs covers half the screen, one tab each;
            // startToplineAnim moves it to 0 or to half the width.
            toLlp.width = GlobleData.screenWidth / 2;
            nameGroup = (ViewRadioGroup) biaoqingEditLayout.findViewById(R.id.biaoqing_nameroup);
            tv_biaoqingname1 = (TextView) nameGroup.findViewById(R.id.biaoqing_name1);
            tv_biaoqingname1.setText(mainRole.getRole().getName());
            tv_biaoqingname2 = (TextView) nameGroup.findViewById(R.id.biaoqing_name2);
            tv_biaoqingname2.setText(otherRole.getRole().getName());
            // Choosing a name tab shows that role's mood group, hides the other, and slides the
            // underline to position pos × half the screen width, so 0 or 540 on a 1080 px screen.
            nameGroup.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {

                @Override
                public void onSelectedChanged(View view) {
                    int pos = 0;
                    switch (view.getId()) {
                        case R.id.biaoqing_name1:
                            otherBiaoqingGroup.setVisibility(View.GONE);
                            mainBiaoqingGroup.setVisibility(View.VISIBLE);
                            pos = 0;
                            break;
                        case R.id.biaoqing_name2:
                            otherBiaoqingGroup.setVisibility(View.VISIBLE);
                            mainBiaoqingGroup.setVisibility(View.GONE);
                            pos = 1;
                            break;
                    }
                    int begin = (int) topline.getX();
                    startToplineAnim(topline, begin, GlobleData.screenWidth * pos / 2);
                }
            });
            // Selecting the first tab here runs the listener once, so the main group starts
            // visible.
            nameGroup.setSelectedByIndex(0);
        } else {
            // One-role scenes hide the underline and the name tabs altogether.
            findViewById(R.id.biaoqing_topline_layout).setVisibility(View.GONE);
            biaoqingEditLayout.findViewById(R.id.biaoqing_nameroup).setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the bubble panel once: tap handling for placed bubbles, the style and color tabs,
     * style and color icons, delete and add buttons, two sliders and the bubble text field, all
     * writing to curEditBubbleWidge.
     */
    private void createBubbleEditLayout() {
        bubbleEditLayout = findViewById(R.id.bubblelayout);
        bubbleStyleTop = findViewById(R.id.bubble_styletop);
        bubbleColorTop = findViewById(R.id.bubble_colortop);
        bubbleStyleLayout = (ViewRadioGroup) findViewById(R.id.bubble_middle_style_content);
        bubbleColorLayout = (ViewRadioGroup) findViewById(R.id.bubble_middle_color_content);
        bubbleBottomLayout = (ViewRadioGroup) findViewById(R.id.bubble_bottom_layer);
        bottomLine = findViewById(R.id.bubble_bottomline);
        // A tap on a placed bubble makes it the edited one and loads its settings into the panel;
        // taps on the already edited bubble while the panel is open are ignored.
        bubbleTouchListener = new BubbleWidge.BubbleTouchListener() {
            @Override
            public void onSingleTapup(BubbleWidge bubbleWidge) {
                Integer state = (Integer) bubbleEditLayout.getTag();
                // The condition holds when no panel state exists yet, when a different bubble is
                // tapped, or when the panel is not open.
                if (state == null || !bubbleWidge.equals(curEditBubbleWidge) || state != OPEN_STATE) {
                    // Only a closed panel is slid open here; the mood panel is closed if open so
                    // both never show together.
                    if (state == CLOSE_STATE) {
                        startBubbleLayoutAnim(true);
                    }
                    if (biaoqingEditLayout != null) {
                        Integer state2 = (Integer) biaoqingEditLayout.getTag();
                        if (state2 != null && state2 == OPEN_STATE) {
                            startBiaoqingLayoutAnim(false);
                        }
                    }
                    // curEditBubbleWidge must be set before the panel controls are filled, because
                    // filling them fires listeners that write back to the current bubble.
                    curEditBubbleWidge = bubbleWidge;
                    curEditBubbleWidge.setSelected(true);
                    setBubbleLayoutInfoByBubbleWidge(bubbleWidge);
                    for (int i = 0; i < bubbleWidges.size(); i++) {
                        if (!curEditBubbleWidge.equals(bubbleWidges.get(i))) {
                            bubbleWidges.get(i).setSelected(false);
                        }
                    }
                }
            }
        };
        View bubbleClose = findViewById(R.id.bubble_close);
        bubbleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBubbleLayoutAnim(false);
            }
        });

        // The bottom bar minus the close button and 2 dp is split into quarters; the underline is
        // one quarter wide and starts half its width in, so for a 960 px bar it is 240 px wide at
        // x 120.
        FrameLayout.LayoutParams botLineLp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
        bubbleClose.measure(0, 0);
        int w = GlobleData.screenWidth - bubbleClose.getMeasuredWidth() - Util.Dp2Px(this, 2);
        // startBottomLineAnim relies on this layout width to compute its target positions.
        botLineLp.width = (int) (w / 4.0f);
        bottomLine.setX(botLineLp.width / 2.0f);
        bubbleBottomLayout.getChildAt(0).setSelected(true);
        final FrameLayout bubbleTop = (FrameLayout) findViewById(R.id.bubble_top);
        FrameLayout layout = (FrameLayout) findViewById(R.id.bubble_middle);
        View styleScrollView = findViewById(R.id.bubble_middle_style);
        View colorScrollView = findViewById(R.id.bubble_middle_color);
        // Switching tabs shows one header and one scroll row and hides the other; the delete
        // button only shows on the style tab.
        bubbleBottomLayout.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(View view) {
                int pos = 0;
                switch (view.getId()) {
                    case R.id.bubble_style:
                        bubbleStyleTop.setVisibility(View.VISIBLE);
                        bubbleColorTop.setVisibility(View.INVISIBLE);
                        // Re-adding the views puts the visible header last, so it is drawn above
                        // the hidden one in the FrameLayout.
                        bubbleTop.removeAllViews();
                        bubbleTop.addView(bubbleColorTop);
                        bubbleTop.addView(bubbleStyleTop);
                        styleScrollView.setVisibility(View.VISIBLE);
                        colorScrollView.setVisibility(View.INVISIBLE);
                        deleteBubbleView.setVisibility(View.VISIBLE);
                        pos = 0;
                        break;
                    case R.id.bubble_color:
                        bubbleStyleTop.setVisibility(View.INVISIBLE);
                        bubbleColorTop.setVisibility(View.VISIBLE);
                        bubbleTop.removeAllViews();
                        bubbleTop.addView(bubbleStyleTop);
                        bubbleTop.addView(bubbleColorTop);
                        styleScrollView.setVisibility(View.INVISIBLE);
                        colorScrollView.setVisibility(View.VISIBLE);
                        deleteBubbleView.setVisibility(View.INVISIBLE);
                        pos = 1;
                        break;
                }
                startBottomLineAnim(pos);
            }
        });

        // Icon size leaves 60 dp of margins and fits five and a half icons across, so a 1080 px
        // screen with a 180 px margin total gives (int)(900 / 5.5) = 163 px.
        int width = (int) ((GlobleData.screenWidth - Util.Dp2Px(this, 60)) / 5.5f);
        int margin = Util.Dp2Px(this, 10);
        int padding = Util.Dp2Px(this, 5);
        ImageView iv;
        LinearLayout.LayoutParams llp;
        // The two arrays are parallel: icon i shows iconResIds[i] and carries BigResNames[i] as
        // its tag, which is the key into bubbleInfos.
        int[] iconResIds = new int[]{R.drawable.bubble1, R.drawable.bubble2, R.drawable.bubble3, R.drawable.bubble4, R.drawable.bubble5};
        String[] BigResNames = new String[]{"bubble1.png", "bubble2.png", "bubble3.png", "bubble4.png", "bubble5.png"};
        for (int i = 0; i < iconResIds.length; i++) {
            iv = new ImageView(this);
            llp = new LinearLayout.LayoutParams(width, width);
            llp.leftMargin = margin;
            llp.topMargin = margin;
            llp.bottomMargin = margin;
            iv.setLayoutParams(llp);
            iv.setPadding(padding, padding, padding, padding);
            iv.setBackgroundResource(R.drawable.selector_editscene_roleframe);
            iv.setImageResource(iconResIds[i]);
            // The tag is later read both to change a bubble's style and to reselect this icon from
            // a bubble's resource name.
            iv.setTag(BigResNames[i]);
            bubbleStyleLayout.addView(iv);
        }

        bubbleStyleLayout.setSelectedByIndex(0);
        bubbleStyleLayout.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(View view) {
                if (curEditBubbleWidge != null) {
                    // Switching style keeps the bubble but swaps its image and the Rect looked up
                    // for that style.
                    curEditBubbleWidge.changeType((String) view.getTag(), bubbleInfos.get(view.getTag()));
                }
            }
        });

        // The delete button is sized and spaced like the style icons so it fits in the same row.
        deleteBubbleView = findViewById(R.id.bubble_deletebubble);
        llp = (LinearLayout.LayoutParams) deleteBubbleView.getLayoutParams();
        llp.width = width;
        llp.height = width;
        llp.leftMargin = margin;
        llp.topMargin = margin;
        llp.bottomMargin = margin;
        deleteBubbleView.setLayoutParams(llp);
        deleteBubbleView.setPadding(padding, padding, padding, padding);
        deleteBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the edited bubble from the scene and from the list, then makes the first
                // remaining bubble current or hides the bubble text field when none remain.
                if (curEditBubbleWidge != null) {
                    sceneView.removeView(curEditBubbleWidge);
                    for (int i = 0; i < bubbleWidges.size(); i++) {
                        if (curEditBubbleWidge.equals(bubbleWidges.get(i))) {
                            bubbleWidges.remove(bubbleWidges.get(i));
                            break;
                        }
                    }
                    // With one bubble left, that bubble becomes current and the panel controls are
                    // reloaded from it.
                    if (bubbleWidges.size() > 0) {
                        curEditBubbleWidge = bubbleWidges.get(0);
                        curEditBubbleWidge.setSelected(true);
                        setBubbleLayoutInfoByBubbleWidge(curEditBubbleWidge);
                    } else {
                        bubbleEditText.setVisibility(View.GONE);
                    }
                }
            }
        });

        int[] colors = new int[]{R.drawable.shape_font_color_1, R.drawable.shape_font_color_2, R.drawable.shape_font_color_3, R.drawable.shape_font_color_4, R.drawable.shape_font_color_5, R.drawable.shape_font_color_6};
        final int[] colors2 = new int[]{Color.rgb(0, 0, 0), Color.rgb(255, 95, 95), Color.rgb(85, 249, 131), Color.rgb(249, 166, 85), Color.rgb(85, 154, 249), Color.rgb(249, 243, 85)};
        // Integer division makes this 1.5 × padding rounded down at the halving step; a 15 px
        // padding gives 7 × 3 = 21.
        int colorPadding = padding / 2 * 3;
        for (int i = 0; i < colors.length; i++) {
            iv = new ImageView(this);
            llp = new LinearLayout.LayoutParams(width, width);
            llp.leftMargin = margin;
            llp.topMargin = margin;
            llp.bottomMargin = margin;
            iv.setLayoutParams(llp);
            iv.setPadding(colorPadding, colorPadding, colorPadding, colorPadding);
            iv.setBackgroundResource(R.drawable.selector_editscene_roleframe);
            iv.setImageResource(colors[i]);
            // Each color swatch carries its ARGB int as tag, which is applied to the bubble text
            // and matched again by setSelectedByTag.
            iv.setTag(colors2[i]);
            bubbleColorLayout.addView(iv);
        }
        bubbleColorLayout.setSelectedByIndex(0);
        bubbleColorLayout.setOnSelectedChangedListener(new ViewRadioGroup.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(View view) {
                int tag = (Integer) view.getTag();
                if (curEditBubbleWidge != null) {
                    curEditBubbleWidge.setTextColor(tag);
                }
            }
        });
        // A new bubble needs a selected style and color; it takes the current slider values and
        // color, becomes the only selected bubble and is added both to the scene and to
        // bubbleWidges.
        addBubbleView = findViewById(R.id.bubble_addbubble);
        addBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View curSelStyleIcon = bubbleStyleLayout.getCurSelView();
                View curSelColor = bubbleColorLayout.getCurSelView();

                if (curSelStyleIcon != null && curSelColor != null && curSelStyleIcon.getTag() != null) {
                    // Placing a third bubble is refused with a toast.
                    if (bubbleWidges.size() >= 2) {
                        Toast.makeText(EditSceneActivity.this, "一个场景最多添加两个气泡!", Toast.LENGTH_LONG).show();
                    } else {
                        String ResName = (String) curSelStyleIcon.getTag();
                        Rect rect = bubbleInfos.get(ResName);
                        BubbleWidge bubbleWidge = (BubbleWidge) LayoutInflater.from(EditSceneActivity.this).inflate(R.layout.layout_bubble_widge, null);
                        bubbleWidge.setTouchListener(bubbleTouchListener);
                        bubbleWidge.setType(ResName, rect);
                        // Both sliders run 0 to 100 and are stored on the bubble as 0 to 1
                        // fractions.
                        bubbleWidge.setTransp(bubbleTrans.getProgress() / 100f);
                        bubbleWidge.setTextCuxi(fontCuxi.getProgress() / 100f);

                        int colorRGB = (Integer) curSelColor.getTag();
                        bubbleWidge.setTextColor(colorRGB);
                        bubbleWidge.setSelected(true);

                        if (curEditBubbleWidge != null) {
                            curEditBubbleWidge.setSelected(false);
                        }
                        // The new bubble must be current before the text field is cleared, so the
                        // clearing text change reaches the new bubble, not the previous one.
                        curEditBubbleWidge = bubbleWidge;
                        sceneView.addView(bubbleWidge);
                        bubbleWidges.add(bubbleWidge);
                        bubbleEditText.setVisibility(View.VISIBLE);
                        bubbleEditText.setText("");
                    }
                }
            }
        });
        // Slider changes, including those made by setBubbleLayoutInfoByBubbleWidge, go straight to
        // the edited bubble.
        bubbleTrans = (SeekBar) findViewById(R.id.bubble_trans_seekbar);
        bubbleTrans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (curEditBubbleWidge != null) {
                    curEditBubbleWidge.setTransp(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        fontCuxi = (SeekBar) findViewById(R.id.bubble_textcuxi_seekbar);
        fontCuxi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (curEditBubbleWidge != null) {
                    curEditBubbleWidge.setTextCuxi(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Every text change is copied to the edited bubble as typed.
        bubbleEditText = (EditText) findViewById(R.id.bubble_edittext);
        bubbleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (curEditBubbleWidge != null) {
                    curEditBubbleWidge.setText(editable.toString());
                }
            }
        });
    }

    /**
     * Loads a bubble's transparency, style, color, weight value and text into the panel controls,
     * clamping slider values to 100; each setter fires its listener, which writes the same value
     * back to curEditBubbleWidge.
     */
    private void setBubbleLayoutInfoByBubbleWidge(BubbleWidge bubbleWidge) {
        if (bubbleWidge != null) {
            float bubbleTransp = bubbleWidge.getTransp();
            // A stored value of 1.0 gives progress 100; larger values are capped at 100.
            int progress = Math.min(100, (int) (bubbleTransp * 100));
            bubbleTrans.setProgress(progress);

            // Selection by tag works because style icons are tagged with resource names and color
            // swatches with color ints.
            bubbleStyleLayout.setSelectedByTag(bubbleWidge.getResName());
            bubbleColorLayout.setSelectedByTag(bubbleWidge.getTextColor());

            float bubbleTextCuxi = bubbleWidge.getTextCuxi();
            int cuxiProg = Math.min(100, (int) (bubbleTextCuxi * 100));
            fontCuxi.setProgress(cuxiProg);
            // The cursor is moved to the end of the loaded text.
            bubbleEditText.setText(bubbleWidge.getText());
            bubbleEditText.setSelection(bubbleEditText.length());
        }
    }

    /**
     * Slides the bottom tab underline to tab pos over 300 ms, with one dp added per tab step; for
     * a 240 px underline, pos 1 targets 480 + 120 + Dp2Px(1).
     */
    private void startBottomLineAnim(int pos) {
        float start = bottomLine.getX();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
        // Uses both the measured width and the layout width of the same view, which match once the
        // underline has been laid out.
        float end = bottomLine.getWidth() * 2 * pos + flp.width / 2.0f + Util.Dp2Px(this, 1) * pos;
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float value = (Float) animator.getAnimatedValue();
                bottomLine.setX(value);
            }
        });
        va.start();
    }

    /**
     * Moves the name tab underline, animating over 200 ms only when it is on screen and jumping
     * straight to the end value otherwise.
     */
    private void startToplineAnim(final View view, int begin, int end) {
        // While the panel is hidden an animation would not be seen, so the position is simply set.
        if (!isVisible(view)) {
            view.setX(end);
        } else {
            ValueAnimator va = ValueAnimator.ofInt(begin, end);
            va.setDuration(200);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer value = (Integer) animator.getAnimatedValue();
                    view.setX(value);
                }
            });
            va.start();
        }
    }

    /**
     * Returns true only when the view and every ancestor up to topLayout are neither GONE nor
     * INVISIBLE; a parent that is not a View returns false, and a chain that ends without reaching
     * topLayout returns true.
     */
    private boolean isVisible(View view) {
        if (view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
            while (view.getParent() != null) {
                if (view.getParent().equals(topLayout)) {
                    return true;
                }
                if (view.getParent() instanceof View) {
                    view = (View) view.getParent();

                    if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Reached when the parent chain ends with null before topLayout, as for a detached
            // view whose ancestors were all visible.
            return true;
        }
        return false;
    }

    /**
     * Bubble geometry must exist before any bubble is added, and roles must be set before
     * initScene loads the image with them.
     */
    private void initData() {
        initBubbleInfo();
        initRolePanelData();
        initScene();
    }

    /**
     * One Rect per bubble style file name, keyed by the same strings that tag the style icons.
     */
    private void initBubbleInfo() {
        bubbleInfos = new HashMap<String, Rect>();
        bubbleInfos.put("bubble1.png", new Rect(54, 107, 450, 349));
        bubbleInfos.put("bubble2.png", new Rect(63, 129, 383, 354));
        bubbleInfos.put("bubble3.png", new Rect(64, 78, 425, 250));
        bubbleInfos.put("bubble4.png", new Rect(68, 133, 425, 302));
        bubbleInfos.put("bubble5.png", new Rect(99, 160, 419, 324));
    }

    /**
     * Loads the current scene into sceneView, keyed by its id and scaled by scale divided by
     * Conf.ImageSize, using the global main and edit roles.
     */
    private void initScene() {
        sceneView.measure(0, 0);

        FHScene scene = RTValues.curEditScene;
        if (scene != null) {
            // RTValues.mainRole and RTValues.curEditRole are passed here instead of the activity's
            // mainRole and otherRole, which initRolePanelData may have filled differently.
            sceneView.LoadImage(scene, String.valueOf(scene.getId()), scale / Conf.ImageSize, RTValues.mainRole, RTValues.curEditRole);

        }
    }

    /**
     * Sets the starting roles and their labels, wires the swap button for two-role scenes, hides
     * the second role otherwise, then builds the caption and its watermark copy.
     */
    private void initRolePanelData() {
        mainRole = RTValues.mainRole;
        // This reads curEditScene without a null check, so a current scene has to be set before
        // this activity starts.
        if (RTValues.curEditScene.IfDoubleScene()) {
            if (RTValues.curEditRole == null) {
                // With no edit role given, both slots start with the same role.
                otherRole = mainRole;
            } else {
                otherRole = RTValues.curEditRole;
            }
            otherRoleView.setUserRole(otherRole);
            otherRoleName.setText(otherRole.getRole().getName());
            // Swapping exchanges the two roles, refreshes both role buttons, name labels, mood
            // groups and the scene image, swaps the name tab texts and rebuilds the caption.
            roleSwapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FHUser.FHUserRole tmp = mainRole;
                    mainRole = otherRole;
                    otherRole = tmp;

                    mainRoleView.setUserRole(mainRole);
                    mainRoleView.refreshView();
                    if (mainRole.getRole() != null) {
                        mainRoleName.setText(mainRole.getRole().getName());
                        if (tv_biaoqingname1 != null) {
                            tv_biaoqingname1.setText(mainRole.getRole().getName());
                        }
                    }

                    otherRoleView.setUserRole(otherRole);
                    otherRoleView.refreshView();
                    if (otherRole.getRole() != null) {
                        otherRoleName.setText(otherRole.getRole().getName());
                        if (tv_biaoqingname2 != null) {
                            tv_biaoqingname2.setText(otherRole.getRole().getName());
                        }
                    }
                    if (otherBiaoqingGroup != null) {
                        RoleView r;
                        for (int i = 0; i < otherBiaoqingGroup.getChildCount(); i++) {
                            r = (RoleView) otherBiaoqingGroup.getChildAt(i);
                            r.setUserRole(otherRole);
                            r.refreshView();
                        }
                    }
                    if (mainBiaoqingGroup != null) {
                        RoleView r;
                        for (int i = 0; i < mainBiaoqingGroup.getChildCount(); i++) {
                            r = (RoleView) mainBiaoqingGroup.getChildAt(i);
                            r.setUserRole(mainRole);
                            r.refreshView();
                        }
                    }
                    sceneView.LoadImage(RTValues.curEditScene, sceneView.getTag(), sceneView.getScale(), mainRole, otherRole);
                    if (nameGroup != null && nameGroup.getChildCount() == 2) {
                        TextView mainNameView = (TextView) nameGroup.getChildAt(0);
                        TextView otherNameView = (TextView) nameGroup.getChildAt(1);
                        String tmpName = mainNameView.getText().toString();
                        mainNameView.setText(otherNameView.getText());
                        otherNameView.setText(tmpName);
                        // After the tab texts swap, the other tab is selected, so the highlighted
                        // tab keeps showing the same person's name.
                        int index = !mainNameView.isSelected() ? 0 : 1;
                        nameGroup.setSelectedByIndex(index);
                    }
                    setWord();
                }
            });
        } else {
            // One-role scenes show only the main role, with no swap button.
            otherRoleLayout.setVisibility(View.GONE);
            roleSwapView.setVisibility(View.GONE);
        }
        mainRoleView.setUserRole(mainRole);
        mainRoleName.setText(mainRole.getRole().getName());
        // setWord fills the caption; the watermark is then shown only when the caption is not
        // empty.
        setWord();
        String str = wordView.getText().toString();
        waterMarkTextView.setText(str);
        if (TextUtils.isEmpty(str)) {
            waterMarkTextView.setVisibility(View.GONE);
        } else {
            waterMarkTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Adds up the view's x and y and those of each ancestor until topLayout is reached, giving a
     * position relative to topLayout; topLayout's own offset is not added.
     */
    private PointF getScreenPos(View view) {
        PointF p = new PointF(0, 0);
        p.x = p.x + view.getX();
        p.y = p.y + view.getY();

        // A view outside topLayout sums its offsets up to the top of its chain.
        while (view.getParent() != null) {
            if (view.getParent().equals(topLayout)) {
                return p;
            }
            view = (View) view.getParent();
            p.x = p.x + view.getX();
            p.y = p.y + view.getY();
        }
        return p;
    }

    /**
     * Screens every touch before normal dispatch: touches inside the caption editor or bubble text
     * field pass straight through; any other touch hides the keyboard, and touches on a placed
     * bubble then pass through; outside an open panel the panel is closed and the touch consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float x = ev.getX();
            float y = ev.getY();

            // Checked first so typing areas keep the keyboard open.
            if (wordEditLayout != null && wordEditLayout.getVisibility() == View.VISIBLE) {
                PointF point = getScreenPos(wordEditLayout);
                RectF r = new RectF(point.x, point.y, point.x + wordEditLayout.getWidth(), point.y + wordEditLayout.getHeight());
                if (r.contains(x, y)) {
                    return super.dispatchTouchEvent(ev);
                }
            }

            if (bubbleEditText != null && bubbleEditText.getVisibility() == View.VISIBLE) {
                PointF point = getScreenPos(bubbleEditText);
                RectF r = new RectF(point.x, point.y, point.x + bubbleEditText.getWidth(), point.y + bubbleEditText.getHeight());
                if (r.contains(x, y)) {
                    return super.dispatchTouchEvent(ev);
                }

            }
            // Hiding the keyboard through IMMResult also hides the caption edit layout once the
            // keyboard reports it closed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View curFocusView = getCurrentFocus();
            if (curFocusView != null) {
                IMMResult result = new IMMResult(curFocusView);
                imm.hideSoftInputFromWindow(curFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, result);
            }

            RectF rect;
            PointF point;
            // Bubbles may be scaled around their centre, so the hit box grows by (scale - 1) ×
            // size / 2 on each side; a bubble at x 100, 200 px wide, at scale 1.5 spans 50 to 350.
            for (BubbleWidge bw : bubbleWidges) {
                point = getScreenPos(bw);

                // getScreenPos sums unscaled positions, so the scaled box is rebuilt here around
                // the view centre.
                float left = point.x - ((bw.getScaleX() - 1f) * bw.getWidth() / 2f);
                float top = point.y - ((bw.getScaleY() - 1f) * bw.getHeight() / 2f);

                float right = left + bw.getWidth() * bw.getScaleX();
                float bottom = top + bw.getHeight() * bw.getScaleY();

                rect = new RectF(left, top, right, bottom);
                if (rect.contains(x, y)) {
                    return super.dispatchTouchEvent(ev);
                }
            }

            // An open mood panel counts as the rectangle from its top-left corner to the screen's
            // bottom-right corner.
            if (biaoqingEditLayout != null) {
                Integer state = (Integer) biaoqingEditLayout.getTag();
                if (state != null) {
                    if (state == OPEN_STATE) {
                        float left = biaoqingEditLayout.getX();
                        float top = biaoqingEditLayout.getY();
                        RectF r = new RectF(left, top, GlobleData.screenWidth, GlobleData.screenHeight);
                        if (r.contains(x, y)) {
                            return super.dispatchTouchEvent(ev);
                        } else {
                            // The touch that closes a panel is consumed, so it does not also reach
                            // the views underneath.
                            startBiaoqingLayoutAnim(false);
                            return true;
                        }
                    }
                }
            }

            // The bubble panel gets the same outside-touch handling, checked after the mood panel.
            if (bubbleEditLayout != null) {
                Integer state = (Integer) bubbleEditLayout.getTag();
                if (state != null) {
                    if (state == OPEN_STATE) {
                        float left = bubbleEditLayout.getX();
                        float top = bubbleEditLayout.getY();
                        RectF r = new RectF(left, top, GlobleData.screenWidth, GlobleData.screenHeight);
                        if (r.contains(x, y)) {
                            return super.dispatchTouchEvent(ev);
                        } else {
                            startBubbleLayoutAnim(false);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    boolean isFirstBubbleAnim = true;

    /**
     * Dismissing the dialog before destruction keeps it from outliving its window; the share
     * helper's resources are released too.
     */
    @Override
    protected void onDestroy() {
        dismissAlertDialog();
        MyShareHelper.releaseSources();
        super.onDestroy();
    }

    /**
     * Passes results on to the Weibo single sign-on handler held by the share helper, if one
     * exists and data came back; errors are printed and the normal result path still runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            SsoHandler handler = MyShareHelper.getInstance(this).getSinaSsoHandler();
            if (handler != null && data != null) {
                handler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes whichever bottom panel is open and only leaves the screen when none was
     * open.
     */
    @Override
    public void onBackPressed() {
        boolean closedPanel = false;
        if (biaoqingEditLayout != null) {
            Integer state = (Integer) biaoqingEditLayout.getTag();
            if (state != null) {
                if (state == OPEN_STATE) {
                    startBiaoqingLayoutAnim(false);
                    closedPanel = true;
                }
            }
        }
        if (bubbleEditLayout != null) {
            Integer state = (Integer) bubbleEditLayout.getTag();
            if (state != null) {
                if (state == OPEN_STATE) {
                    startBubbleLayoutAnim(false);
                    closedPanel = true;
                }
            }
        }

        // Both panels may be closed by the same press; the activity finishes only when neither was
        // open.
        if (!closedPanel) {
            super.onBackPressed();
        }
    }

    /**
     * Receives the outcome of a request to hide the soft keyboard and hides the edit layout it
     * belongs to; it holds the view weakly so the pending result does not keep the view alive.
     */
    public static class IMMResult extends ResultReceiver {
        private WeakReference<View> mView;

        public IMMResult() {
            super(null);
        }

        /**
         * The view passed here is either the edit layout itself or the focused view inside it,
         * both handled by onReceiveResult.
         */
        public IMMResult(View view) {
            super(null);
            mView = new WeakReference<View>(view);
        }

        /**
         * A view tagged with WordEditTextStr is hidden only when the keyboard reports
         * RESULT_HIDDEN.
         */
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (mView != null && mView.get() != null) {
                Object tag = mView.get().getTag();
                if (WordEditTextStr.equals(tag)) {
                    switch (resultCode) {
                        case InputMethodManager.RESULT_HIDDEN:
                            mView.get().setVisibility(View.GONE);
                            break;
                    }
                }
                // For a focused field inside the edit layout, the grandparent is checked; if it
                // carries the tag, it is hidden whatever the result code.
                ViewParent vp = mView.get().getParent();

                if (vp != null) {
                    vp = vp.getParent();
                }

                if (vp != null && vp instanceof View) {
                    Object tagPar = ((View) vp).getTag();
                    if (WordEditTextStr.equals(tagPar)) {
                        ((View) vp).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
