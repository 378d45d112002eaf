/*
 * Shows a full-screen popup for setting up one on-screen virtual key: it builds a preview of the
 * key inside cvk_show_fl, shows only the controls that apply to the key's type, and passes each
 * change to an OnConfigVkListener. The constructors only store the type, size gear, key mode,
 * repeat frequency, combination-key settings, the KeyPressBean and the virtual key list. onCreate
 * then calls initView, which picks the preview class by the range of mType, and after that wires
 * the buttons and seek bars. Later clicks and seek-bar moves update the shared fields and the
 * KeyPressBean, redraw mBaseFloatView where it applies, and call the listener. Delete and dissolve
 * first ask for confirmation in a GamePopup, then call back and dismiss.
 */
package com.valvavia.sly.android.sdk.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.valvavia.sly.android.sdk.R;
import com.valvavia.sly.android.sdk.adapter.KeyImagesAdapter;
import com.valvavia.sly.android.sdk.bean.KeyPressBean;
import com.valvavia.sly.android.sdk.bean.VirtualKey;
import com.valvavia.sly.android.sdk.listener.OnMyClickListener;
import com.valvavia.sly.android.sdk.util.LogUtils;
import com.valvavia.sly.android.sdk.view.BaseFloatView;
import com.valvavia.sly.android.sdk.view.ConfigZhjView;
import com.valvavia.sly.android.sdk.view.KeyPressViewNew;
import com.valvavia.sly.android.sdk.view.MouseViewNew;
import com.valvavia.sly.android.sdk.view.NoRuleView;
import com.valvavia.sly.android.sdk.view.VirtualRockerView;
import com.valvavia.sly.android.sdk.view.VirtualToolbarView;
import com.valvavia.sly.android.sdk.view.VirtualWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.lxj.xpopup.XPopup;

/**
 * 功能描述: 自定义按键弹窗
 */
public class ConfigVirtualKeyPopup extends FullScreenPopupView implements
    View.OnClickListener {
    /**
     * Key type code; its range picks both the preview view and the controls: 100–199 key press
     * (105 adds the combination-key panel), 200–299 mouse, 300–399 rocker, 400–499 wheel, 500–503
     * styled key, 504–511 key press, and 600–699 toolbar.
     */
    private int mType;
    /**
     * Set by the constructor and by the key-model buttons, so redraws from the image grid and the
     * style buttons keep the chosen mode.
     */
    private int mKeyModel;
    /**
     * Size gear, shown as gear plus one, so gear 0 displays "1". It follows the size seek bar and
     * is applied again to the preview after each key-mode change.
     */
    private int mSizeGear;
    /**
     * Repeat-frequency seek-bar progress. Like the size, it is shown plus one, and its row is
     * visible only while key mode 3 is selected.
     */
    private int mFrequencyValue;
    /**
     * Combination-key mode, read by initView only for type 105: 1 selects the first button, and 2
     * selects the second and shows the interval row.
     */
    private int mCombinationKeyMode;
    /**
     * Interval seek-bar progress, shown as (progress + 1) * 10, so progress 4 displays "50".
     */
    private int mCombinationKeyTimeInterval;
    /**
     * Source of the labels, icon flags, primary code, UI style and half-screen rocker flags that
     * feed the preview. The image grid and the style buttons write labelTwo and uiStyle straight
     * into it.
     */
    private KeyPressBean mKeyPressBean;
    /**
     * Virtual keys handed to the key-press, wheel and toolbar previews. Constructors that take no
     * list pass an empty ArrayList.
     */
    private List<VirtualKey> mVirtualKeys;
    /**
     * Preview built by initView and added to cvk_show_fl. The click, grid and seek-bar handlers
     * redraw it or change its settings.
     */
    private BaseFloatView mBaseFloatView;

    /**
     * Each constructor delegates down to the nine-argument one. This one uses key mode 0, which
     * selects no key-mode button in initView, together with a new KeyPressBean and an empty key
     * list.
     */
    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear) {
        this(context, type, sizeGear, 0, new KeyPressBean());
    }

    /**
     * Key mode 0, an empty virtual key list, and frequency and combination settings all 0.
     */
    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear,
        KeyPressBean keyPressBean) {
        this(context, type, sizeGear, 0, keyPressBean, new ArrayList<>());
    }

    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear,
        KeyPressBean keyPressBean, List<VirtualKey> virtualKeys) {
        this(context, type, sizeGear, 0, keyPressBean, virtualKeys);
    }

    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear, int keyModel, KeyPressBean keyPressBean) {
        this(context, type, sizeGear, keyModel, keyPressBean, new ArrayList<>());
    }

    /**
     * Apart from the full constructors, this is the only one that takes a repeat frequency; the
     * key list is empty.
     */
    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear, int keyModel, int frequencyValue,
        KeyPressBean keyPressBean) {
        this(context, type, sizeGear, keyModel, keyPressBean, new ArrayList<>(), frequencyValue);
    }

    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear, int keyModel, KeyPressBean keyPressBean, List<VirtualKey> virtualKeys) {
        this(context, type, sizeGear, keyModel, keyPressBean, virtualKeys, 0);
    }

    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear, int keyModel, KeyPressBean keyPressBean,
        List<VirtualKey> virtualKeys, int frequencyValue) {
        this(context, type, sizeGear, keyModel, keyPressBean, virtualKeys, frequencyValue, 0, 0);
    }

    /**
     * Only stores the settings. Views are looked up from onCreate onward, so none of these values
     * reach the screen until initView runs.
     */
    public ConfigVirtualKeyPopup(@NonNull Context context, int type, int sizeGear, int keyModel, KeyPressBean keyPressBean,
        List<VirtualKey> virtualKeys, int frequencyValue, int combinationKeyMode, int combinationKeyTimeInterval) {
        super(context);

        this.mType = type;
        this.mKeyModel = keyModel;
        this.mSizeGear = sizeGear;
        this.mFrequencyValue = frequencyValue;

        this.mKeyPressBean = keyPressBean;
        this.mVirtualKeys = virtualKeys;
        this.mCombinationKeyMode = combinationKeyMode;
        this.mCombinationKeyTimeInterval = combinationKeyTimeInterval;

        // Logs the mode values that decide which rows initView will show.
        LogUtils.INSTANCE.i("ConfigVirtualKeyPopup", String.format("type=%s, keyModel=%s, combinationKeyMode=%s, combinationKeyTimeInterval=%s",
            this.mType, this.mKeyModel, this.mCombinationKeyMode, this.mCombinationKeyTimeInterval), null);
    }

    /**
     * One layout holds the controls for every key type; initView and the click handlers only
     * switch their visibility and selection.
     */
    @Override public int getImplLayoutId() {
        return R.layout.popup_config_virtual_key;
    }

    /**
     * Clears both combination-key buttons and hides the interval row, so the click handler can
     * select exactly one. Of the two modes, only mode 2 shows the row again.
     */
    private void clearAllZhjKeyModel() {
        findViewById(R.id.cvk_zhj_key_model_01).setSelected(false);
        findViewById(R.id.cvk_zhj_key_model_02).setSelected(false);
        findViewById(R.id.pis_title_tv).setVisibility(View.GONE);
        findViewById(R.id.pis_ll).setVisibility(View.GONE);
    }

    /**
     * Clears all four key-mode buttons and hides the frequency row. Of the key-mode clicks, only
     * mode 3 makes the row visible again.
     */
    private void clearAllKeyModel() {
        findViewById(R.id.cvk_key_model_01).setSelected(false);
        findViewById(R.id.cvk_key_model_02).setSelected(false);
        findViewById(R.id.cvk_key_model_03).setSelected(false);
        findViewById(R.id.cvk_key_model_04).setSelected(false);
        findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
        findViewById(R.id.frequency_ll).setVisibility(View.GONE);
    }

    /**
     * Each type range sets row visibility, builds its own preview class with touch interception
     * off, and fills that preview from the bean. The shared centred wrap-content params are used
     * at the end to add the preview.
     */
    private void initView() {
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        FrameLayout cvk_show_fl = findViewById(R.id.cvk_show_fl);
        // Key-press types show the key-mode row and hide the combination-key row; type 105 swaps
        // these back below.
        if (mType >= 100 && mType < 200) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.VISIBLE);

            findViewById(R.id.cvk_zhj_key_model_tv).setVisibility(View.GONE);
            findViewById(R.id.cvk_zhj_key_model_ll).setVisibility(View.GONE);

            // Marks the stored key mode. A mode outside 1–4, such as the default 0, selects no
            // button and leaves the frequency row as the layout defines it.
            if (mKeyModel == 1) {
                findViewById(R.id.cvk_key_model_01).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 2) {
                findViewById(R.id.cvk_key_model_02).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 3) {
                findViewById(R.id.cvk_key_model_03).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.frequency_ll).setVisibility(View.VISIBLE);
            } else if (mKeyModel == 4) {
                findViewById(R.id.cvk_key_model_04).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            }

            // The preview gets the primary code, both labels, the icon and explain flags, the key
            // list and the current mode in one setText call.
            mBaseFloatView = new KeyPressViewNew(getContext(), mType);
            mBaseFloatView.setInterceptTouchEvent(false);
            ((KeyPressViewNew) mBaseFloatView).setText(mKeyPressBean.getPrimaryCode(),
                mKeyPressBean.getLabelOne(),
                mKeyPressBean.getLabelTwo(),
                mKeyPressBean.isKeyIcon(),
                mKeyPressBean.isKeyExplain(),
                mVirtualKeys,
                mKeyModel);

            // Type 105 hides the key-mode row, shows the combination-key row and the edit button,
            // and relabels cvk_delete.
            if (mType == 105) {
                findViewById(R.id.cvk_key_model_tv).setVisibility(View.GONE);
                findViewById(R.id.cvk_key_model_ll).setVisibility(View.GONE);

                findViewById(R.id.cvk_zhj_key_model_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.cvk_zhj_key_model_ll).setVisibility(View.VISIBLE);

                if (mCombinationKeyMode == 1) {
                    findViewById(R.id.cvk_zhj_key_model_01).setSelected(true);
                    findViewById(R.id.pis_title_tv).setVisibility(View.GONE);
                    findViewById(R.id.pis_ll).setVisibility(View.GONE);
                } else if (mCombinationKeyMode == 2) {
                    findViewById(R.id.cvk_zhj_key_model_02).setSelected(true);
                    findViewById(R.id.pis_title_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.pis_ll).setVisibility(View.VISIBLE);
                }

                findViewById(R.id.cvk_edit).setVisibility(View.VISIBLE);

                TextView cvk_delete_tv = findViewById(R.id.cvk_delete);
                cvk_delete_tv.setText("删除");

                // The combination panel sits at the bottom centre with a bottom margin taken from
                // a dimension resource. It is added before mBaseFloatView, and a FrameLayout draws
                // later children on top, so the preview lies above it.
                FrameLayout.LayoutParams params_1 =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params_1.bottomMargin =
                    getContext().getResources().getDimensionPixelOffset(R.dimen.zhj_config_bottom_margin);

                ConfigZhjView configZhjView = new ConfigZhjView(getContext());
                // The panel's list is read from the preview after setText has already been given
                // mVirtualKeys.
                configZhjView.setZhjList(((KeyPressViewNew) mBaseFloatView).getZhjList());
                cvk_show_fl.addView(configZhjView, params_1);
            }

            // Type 105 also reaches this call, so it gets the image grid as well.
            setupRecyclerView();
        } else if (mType >= 200 && mType < 300) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.VISIBLE);

            if (mKeyModel == 1) {
                findViewById(R.id.cvk_key_model_01).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 2) {
                findViewById(R.id.cvk_key_model_02).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 3) {
                findViewById(R.id.cvk_key_model_03).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.frequency_ll).setVisibility(View.VISIBLE);
            } else if (mKeyModel == 4) {
                findViewById(R.id.cvk_key_model_04).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            }

            mBaseFloatView = new MouseViewNew(getContext(), mType, mKeyPressBean.getLabelOne(), mKeyPressBean.getLabelTwo(),
                mKeyPressBean.isKeyIcon(), mKeyPressBean.isKeyExplain(), mKeyModel);
            mBaseFloatView.setInterceptTouchEvent(false);
        } else if (mType >= 300 && mType < 400) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.GONE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.GONE);

            if (mType == 302) {// 左半屏
                findViewById(R.id.r_rocker_ll).setVisibility(View.VISIBLE);

                TextView cvk_r_tv = findViewById(R.id.cvk_r_tv);
                cvk_r_tv.setText("启用左半屏控制摇杆");

                findViewById(R.id.cvk_r_checkbox).setSelected(mKeyPressBean.isOpenLeftHalfScreenRocker());
            } else if (mType == 303) {// 右半屏
                findViewById(R.id.r_rocker_ll).setVisibility(View.VISIBLE);

                TextView cvk_r_tv = findViewById(R.id.cvk_r_tv);
                cvk_r_tv.setText("启用右半屏控制摇杆");

                findViewById(R.id.cvk_r_checkbox).setSelected(mKeyPressBean.isOpenRightHalfScreenRocker());
            }

            mBaseFloatView = new VirtualRockerView(getContext(), mType, 2);
            mBaseFloatView.setInterceptTouchEvent(false);
        } else if (mType >= 400 && mType < 500) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.GONE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.GONE);

            findViewById(R.id.cvk_jiesa).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_edit).setVisibility(View.VISIBLE);

            TextView cvk_delete_tv = findViewById(R.id.cvk_delete);
            cvk_delete_tv.setText("删除");

            mBaseFloatView = new VirtualWheelView(getContext(), mType, true);
            mBaseFloatView.setInterceptTouchEvent(false);
            ((VirtualWheelView) mBaseFloatView).setWheelKeys(mVirtualKeys,
                mKeyPressBean.getLabelOne(),
                mKeyPressBean.getLabelTwo(),
                mKeyPressBean.isKeyIcon(),
                mKeyPressBean.isKeyExplain());

            setupRecyclerView();
        } else if (mType >= 500 && mType <= 503) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.VISIBLE);

            findViewById(R.id.cvk_style_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_style_ll).setVisibility(View.VISIBLE);

            initStyle(mType);

            if (mKeyModel == 1) {
                findViewById(R.id.cvk_key_model_01).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 2) {
                findViewById(R.id.cvk_key_model_02).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 3) {
                findViewById(R.id.cvk_key_model_03).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.frequency_ll).setVisibility(View.VISIBLE);
            } else if (mKeyModel == 4) {
                findViewById(R.id.cvk_key_model_04).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            }

            mBaseFloatView = new NoRuleView(getContext(), mType);
            mBaseFloatView.setInterceptTouchEvent(false);
            ((NoRuleView) mBaseFloatView).setText(mKeyPressBean.getLabelOne(),
                mKeyPressBean.getLabelTwo(),
                mKeyPressBean.isKeyIcon(),
                mKeyPressBean.isKeyExplain(), mKeyModel, mKeyPressBean.getUiStyle());

            // Must stay before the uiStyle check: setupRecyclerView makes the grid visible, and
            // style 0 hides it again right after.
            setupRecyclerView();

            if (mKeyPressBean.getUiStyle() == 0) {
                findViewById(R.id.cvk_images_ll).setVisibility(View.GONE);
            }
        } else if (mType >= 504 && mType <= 511) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.VISIBLE);

            if (mKeyModel == 1) {
                findViewById(R.id.cvk_key_model_01).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 2) {
                findViewById(R.id.cvk_key_model_02).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            } else if (mKeyModel == 3) {
                findViewById(R.id.cvk_key_model_03).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.frequency_ll).setVisibility(View.VISIBLE);
            } else if (mKeyModel == 4) {
                findViewById(R.id.cvk_key_model_04).setSelected(true);
                findViewById(R.id.frequency_title_tv).setVisibility(View.GONE);
                findViewById(R.id.frequency_ll).setVisibility(View.GONE);
            }

            mBaseFloatView = new KeyPressViewNew(getContext(), mType);
            mBaseFloatView.setInterceptTouchEvent(false);
            ((KeyPressViewNew) mBaseFloatView).setText(mKeyPressBean.getPrimaryCode(),
                mKeyPressBean.getLabelOne(),
                mKeyPressBean.getLabelTwo(),
                mKeyPressBean.isKeyIcon(),
                mKeyPressBean.isKeyExplain(),
                mVirtualKeys,
                mKeyModel);

            setupRecyclerView();
        } else if (mType >= 600 && mType < 700) {
            findViewById(R.id.cvk_key_model_tv).setVisibility(View.GONE);
            findViewById(R.id.cvk_key_model_ll).setVisibility(View.GONE);

            findViewById(R.id.cvk_jiesa).setVisibility(View.VISIBLE);
            findViewById(R.id.cvk_edit).setVisibility(View.VISIBLE);

            TextView cvk_delete_tv = findViewById(R.id.cvk_delete);
            cvk_delete_tv.setText("删除");

            mBaseFloatView = new VirtualToolbarView(getContext(), mType);
            mBaseFloatView.setInterceptTouchEvent(false);
            ((VirtualToolbarView) mBaseFloatView).setToolbarKeys(mVirtualKeys, mKeyPressBean.isKeyIcon(), mKeyPressBean.isKeyExplain());
        }

        // Every branch ends here. The size gear is applied, and the preview is added last, so it
        // draws above any panel added earlier.
        mBaseFloatView.setSizeGear(mSizeGear);
        cvk_show_fl.addView(mBaseFloatView, params);
    }

    /**
     * 设置按键风格的选中状态及对应类型的图标
     */
    private void initStyle(int type) {
        // A uiStyle of 1 selects the second style button; any other value selects the first.
        if (mKeyPressBean.getUiStyle() == 1) {
            findViewById(R.id.cvk_item_ll_02).setSelected(true);
        } else {
            findViewById(R.id.cvk_item_ll_01).setSelected(true);
        }

        ImageView cvk_item_img_01 = findViewById(R.id.cvk_item_img_01);
        // Each of 500–503 gets its own first-style image. Any other type keeps the image the
        // layout defines.
        switch (type) {
            case 500:
                cvk_item_img_01.setImageResource(R.drawable.cvk_lt_normal);
                break;
            case 501:
                cvk_item_img_01.setImageResource(R.drawable.cvk_lb_normal);
                break;
            case 502:
                cvk_item_img_01.setImageResource(R.drawable.cvk_rt_normal);
                break;
            case 503:
                cvk_item_img_01.setImageResource(R.drawable.cvk_rb_normal);
                break;
        }
    }

    /**
     * Fills a six-column grid from the key_images string array and wires its cell clicks. Only the
     * key-press, wheel and styled types call it, and those are exactly the ones the click handler
     * can redraw.
     */
    private void setupRecyclerView() {
        findViewById(R.id.cvk_images_ll).setVisibility(View.VISIBLE);

        RecyclerView cvk_recycler_images = findViewById(R.id.cvk_recycler_images);
        cvk_recycler_images.setLayoutManager(new GridLayoutManager(getContext(), 6));
        cvk_recycler_images.setHasFixedSize(true);
        cvk_recycler_images.setNestedScrollingEnabled(false);

        KeyImagesAdapter keyImagesAdapter = new KeyImagesAdapter(
            R.layout.item_key_image_view,
            Arrays.asList(getContext().getResources().getStringArray(R.array.key_images)));
        cvk_recycler_images.setAdapter(keyImagesAdapter);

        // A click records the chosen cell and rebinds all cells so the mark moves. It then writes
        // labelTwo into the bean, redraws the preview for the type's range and reports the new
        // label.
        keyImagesAdapter.setOnItemClickListener((adapter, view, position) -> {
            keyImagesAdapter.setLastPosition(position);
            keyImagesAdapter.notifyDataSetChanged();
            String labelTwo = position == 0 ? "" : String.format("assets://%s", keyImagesAdapter.getData().get(position));
            mKeyPressBean.setLabelTwo(labelTwo);
            // These ranges match the ones initView used to pick the preview class, so each cast
            // fits the object built there. Type 105 falls in the first range and its preview is a
            // KeyPressViewNew.
            if ((mType >= 100 && mType < 200)
                || (mType >= 504 && mType <= 511)) {
                ((KeyPressViewNew) mBaseFloatView).setText(mKeyPressBean.getPrimaryCode(),
                    mKeyPressBean.getLabelOne(),
                    mKeyPressBean.getLabelTwo(),
                    mKeyPressBean.isKeyIcon(),
                    mKeyPressBean.isKeyExplain(),
                    mVirtualKeys,
                    mKeyModel);
            } else if (mType >= 400 && mType < 500) {
                ((VirtualWheelView) mBaseFloatView).setWheelKeys(mVirtualKeys,
                    mKeyPressBean.getLabelOne(),
                    mKeyPressBean.getLabelTwo(),
                    mKeyPressBean.isKeyIcon(),
                    mKeyPressBean.isKeyExplain());
            } else if (mType >= 500 && mType < 504) {
                ((NoRuleView) mBaseFloatView).setText(mKeyPressBean.getLabelOne(),
                    mKeyPressBean.getLabelTwo(),
                    mKeyPressBean.isKeyIcon(),
                    mKeyPressBean.isKeyExplain(), mKeyModel, mKeyPressBean.getUiStyle());
            }
            // The listener gets the same string that was just stored as the bean's labelTwo.
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onUpdateKeyImage(labelTwo);
            }
        });
    }

    /**
     * initView runs before any listener is attached, so the rows and the selection it sets up are
     * in place before a click can reach onClick.
     */
    @Override public void onCreate() {
        super.onCreate();

        initView();

        findViewById(R.id.cvk_back).setOnClickListener(this);
        findViewById(R.id.cvk_key_model_01).setOnClickListener(this);
        findViewById(R.id.cvk_key_model_02).setOnClickListener(this);
        findViewById(R.id.cvk_key_model_03).setOnClickListener(this);
        findViewById(R.id.cvk_key_model_04).setOnClickListener(this);
        findViewById(R.id.cvk_zhj_key_model_01).setOnClickListener(this);
        findViewById(R.id.cvk_zhj_key_model_02).setOnClickListener(this);
        findViewById(R.id.cvk_jiesa).setOnClickListener(this);
        findViewById(R.id.cvk_edit).setOnClickListener(this);
        findViewById(R.id.cvk_delete).setOnClickListener(this);
        // The combination-mode title opens a dialog that explains the two modes.
        findViewById(R.id.cvk_zhj_key_model_tv).setOnClickListener(this);

        findViewById(R.id.cvk_item_ll_01).setOnClickListener(this);
        findViewById(R.id.cvk_item_ll_02).setOnClickListener(this);

        TextView cvk_key_size_tv = findViewById(R.id.cvk_key_size_tv);
        // Progress counts from zero, while the label counts from one.
        cvk_key_size_tv.setText(String.valueOf(mSizeGear + 1));

        SeekBar cvk_key_size_seekbar = findViewById(R.id.cvk_key_size_seekbar);
        // The progress is set before the listener is attached, so this starting value is not
        // reported through onSizeChanged.
        cvk_key_size_seekbar.setProgress(mSizeGear);
        cvk_key_size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cvk_key_size_tv.setText(String.valueOf(progress + 1));

                // mSizeGear follows the bar only while a preview exists; onSizeChanged is called
                // either way.
                if (mBaseFloatView != null) {
                    mSizeGear = progress;
                    mBaseFloatView.setSizeGear(progress);
                }

                if (mOnConfigVkListener != null) {
                    mOnConfigVkListener.onSizeChanged(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The half-screen switch and its info button. initView makes their row visible only for
        // types 302 and 303.
        findViewById(R.id.cvk_r_checkbox).setOnClickListener(this);
        findViewById(R.id.cvk_r_info).setOnClickListener(this);

        // Both seek bars are wired for every type, while initView has already decided whether
        // their rows are visible.
        changeFrequencyValue();

        changeCombinationKeyTimeInterval();
    }

    /**
     * Same pattern as the size bar: the label is progress plus one, so progress 9 shows "10", and
     * the starting progress is set before the listener, so it is not reported.
     */
    private void changeFrequencyValue() {
        TextView frequency_tv = findViewById(R.id.cvk_key_frequency_tv);
        frequency_tv.setText(String.valueOf((mFrequencyValue + 1)));

        SeekBar cvk_key_frequency_seekbar = findViewById(R.id.cvk_key_frequency_seekbar);
        cvk_key_frequency_seekbar.setProgress(mFrequencyValue);
        cvk_key_frequency_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the size bar, this field is updated whether or not a preview exists.
                mFrequencyValue = progress;
                frequency_tv.setText(String.valueOf((progress + 1)));

                if (mOnConfigVkListener != null) {
                    mOnConfigVkListener.onFrequencyChanged(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The label is (progress + 1) * 10, so progress 0 shows "10". The listener gets the raw
     * progress, not the shown value.
     */
    private void changeCombinationKeyTimeInterval() {
        TextView combinationKeyTimeIntervalTV = findViewById(R.id.cvk_key_pis_tv);
        combinationKeyTimeIntervalTV.setText(String.valueOf(((mCombinationKeyTimeInterval + 1) * 10)));

        SeekBar combinationKeyTimeIntervalSeekBar = findViewById(R.id.cvk_key_pis_seekbar);
        combinationKeyTimeIntervalSeekBar.setProgress(mCombinationKeyTimeInterval);
        combinationKeyTimeIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCombinationKeyTimeInterval = progress;

                combinationKeyTimeIntervalTV.setText(String.valueOf(((mCombinationKeyTimeInterval + 1) * 10)));

                if (mOnConfigVkListener != null) {
                    mOnConfigVkListener.onCombinationKeyTimeInterval(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Callbacks come from the click handlers, the seek bars and the image grid. Each call site
     * checks for a null listener first, so nothing is reported before setOnConfigVkListener.
     */
    public interface OnConfigVkListener {
        /**
         * 切换按键模式
         */
        void onKeyModelChanged(int keyModel);

        /**
         * 按键尺寸调节
         */
        void onSizeChanged(int sizeGear);

        /**
         * 连发频率修改
         */
        void onFrequencyChanged(int frequency);

        /**
         * 启用左半屏控制摇杆
         */
        void onLeftHalfScreenForRocker(boolean checked);

        /**
         * 启用右半屏控制摇杆
         */
        void onRightHalfScreenForRocker(boolean checked);

        /**
         * 组合键模式修改
         */
        void onCombinationKeyModelChanged(int combinationKeyMode);

        /**
         * 解散按键
         */
        void onJieSa();

        /**
         * 修改按键
         */
        void onEdit();

        /**
         * 删除按键
         */
        void onDelete();

        /**
         * 切换风格
         */
        void onSwitchVkStyle(int uiStyle);

        void onUpdateKeyImage(String labelTwo);

        /**
         * Gets the raw seek-bar progress, which the popup shows as (progress + 1) * 10.
         */
        void onCombinationKeyTimeInterval(int progress);
    }

    /**
     * Set by the caller and may stay null, in which case changes only touch the popup, the preview
     * and the bean.
     */
    private OnConfigVkListener mOnConfigVkListener;

    public void setOnConfigVkListener(OnConfigVkListener onConfigVkListener) {
        mOnConfigVkListener = onConfigVkListener;
    }

    /**
     * Dispatches by view id. The four key-mode branches share one order: clear all, select one,
     * store mKeyModel, set the mode on the preview, apply mSizeGear again, then report.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.cvk_key_model_01) {
            clearAllKeyModel();
            findViewById(R.id.cvk_key_model_01).setSelected(true);
            mKeyModel = 1;
            if (mBaseFloatView != null) {
                mBaseFloatView.setKeyModel(1);
                mBaseFloatView.setSizeGear(mSizeGear);
            }
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onKeyModelChanged(1);
            }
        } else if (v.getId() == R.id.cvk_key_model_02) {
            clearAllKeyModel();
            findViewById(R.id.cvk_key_model_02).setSelected(true);
            mKeyModel = 2;
            if (mBaseFloatView != null) {
                mBaseFloatView.setKeyModel(2);
                mBaseFloatView.setSizeGear(mSizeGear);
            }
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onKeyModelChanged(2);
            }
        } else if (v.getId() == R.id.cvk_key_model_03) {
            clearAllKeyModel();
            findViewById(R.id.cvk_key_model_03).setSelected(true);
            // Mode 3 is the only mode that shows the frequency row; clearAllKeyModel has just
            // hidden it.
            findViewById(R.id.frequency_title_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.frequency_ll).setVisibility(View.VISIBLE);
            mKeyModel = 3;
            if (mBaseFloatView != null) {
                mBaseFloatView.setKeyModel(3);
                mBaseFloatView.setSizeGear(mSizeGear);
            }
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onKeyModelChanged(3);
            }
        } else if (v.getId() == R.id.cvk_key_model_04) {
            clearAllKeyModel();
            findViewById(R.id.cvk_key_model_04).setSelected(true);
            mKeyModel = 4;
            if (mBaseFloatView != null) {
                mBaseFloatView.setKeyModel(4);
                mBaseFloatView.setSizeGear(mSizeGear);
            }
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onKeyModelChanged(4);
            }
        } else if (v.getId() == R.id.cvk_zhj_key_model_01) {
            // Combination-mode clicks change only the buttons and the interval row and report to
            // the listener; mCombinationKeyMode keeps its constructor value.
            clearAllZhjKeyModel();
            findViewById(R.id.cvk_zhj_key_model_01).setSelected(true);
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onCombinationKeyModelChanged(1);
            }
        } else if (v.getId() == R.id.cvk_zhj_key_model_02) {
            clearAllZhjKeyModel();
            findViewById(R.id.cvk_zhj_key_model_02).setSelected(true);
            findViewById(R.id.pis_title_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.pis_ll).setVisibility(View.VISIBLE);
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onCombinationKeyModelChanged(2);
            }
        } else if (v.getId() == R.id.cvk_back) {
            dismiss();
        } else if (v.getId() == R.id.cvk_delete) {
            // Deletion asks first. Only a click on the dialog's ok_tv reports onDelete and closes
            // this popup; other clicks leave it open.
            GamePopup gamePopup = new GamePopup(getContext(), "删除按键", "按键删除后不可恢复，确定要删除吗？", "取消", "删除");
            gamePopup.setOnMyClickListener(new OnMyClickListener() {
                @Override public void onClick(@Nullable View view) {
                    if (view.getId() == R.id.ok_tv) {
                        if (mOnConfigVkListener != null) {
                            mOnConfigVkListener.onDelete();
                        }
                        dismiss();
                    }
                }
            });
            new XPopup.Builder(getContext()).asCustom(gamePopup).show();
        } else if (v.getId() == R.id.cvk_jiesa) {
            // Dissolve follows the same confirm-then-dismiss flow, but opens through
            // GamePopup.showPopup instead of an XPopup builder.
            GamePopup gamePopup = new GamePopup(getContext(), "解散按键", "解散后，当前被合并按键将会恢复为单按键模式，确定要解散吗?", "取消", "解散");
            gamePopup.setOnMyClickListener(new OnMyClickListener() {
                @Override public void onClick(@Nullable View view) {
                    if (view.getId() == R.id.ok_tv) {
                        if (mOnConfigVkListener != null) {
                            mOnConfigVkListener.onJieSa();
                        }
                        dismiss();
                    }
                }
            });
            gamePopup.showPopup();
        } else if (v.getId() == R.id.cvk_edit) {
            // Edit reports and closes with no confirmation.
            if (mOnConfigVkListener != null) {
                mOnConfigVkListener.onEdit();
            }
            dismiss();
        } else if (v.getId() == R.id.cvk_r_checkbox) {
            // The image's selected state serves as the checkbox value. It is flipped, then the new
            // state goes to the left callback for 302 and to the right callback for any other
            // type.
            ImageView ivCheckBox = findViewById(R.id.cvk_r_checkbox);
            ivCheckBox.setSelected(!ivCheckBox.isSelected());
            if (mOnConfigVkListener != null) {
                if (mType == 302) {
                    mOnConfigVkListener.onLeftHalfScreenForRocker(ivCheckBox.isSelected());
                } else {
                    mOnConfigVkListener.onRightHalfScreenForRocker(ivCheckBox.isSelected());
                }
            }
        } else if (v.getId() == R.id.cvk_r_info) {
            // Type 302 opens the left-half help; any other type opens the right-half help.
            if (mType == 302) {
                new LeftHalfScreenPopup(getContext()).showPopup();
            } else {
                new RightHalfScreenPopup(getContext()).showPopup();
            }
        } else if (v.getId() == R.id.cvk_zhj_key_model_tv) {
            GamePopup gamePopup =
                new GamePopup(getContext(), "按键模式说明", "依次按适用于连招类游戏需要快速按下按键；一起按适用于需要同时按下几个按键的操作", "", "好的");
            gamePopup.showPopup();
        } else if (v.getId() == R.id.cvk_item_ll_01) {
            // Clicking the style that is already selected returns at once, so no redraw or
            // callback repeats.
            if (findViewById(R.id.cvk_item_ll_01).isSelected()) {
                return;
            }
            findViewById(R.id.cvk_item_ll_01).setSelected(true);
            findViewById(R.id.cvk_item_ll_02).setSelected(false);
            // Style 0 hides the image grid. The bean is updated for any preview, but the redraw
            // and onSwitchVkStyle happen only when the preview is a NoRuleView.
            findViewById(R.id.cvk_images_ll).setVisibility(View.GONE);

            mKeyPressBean.setUiStyle(0);
            if (mBaseFloatView instanceof NoRuleView) {
                ((NoRuleView) mBaseFloatView).setText(mKeyPressBean.getLabelOne(),
                    mKeyPressBean.getLabelTwo(),
                    mKeyPressBean.isKeyIcon(),
                    mKeyPressBean.isKeyExplain(), mKeyModel, mKeyPressBean.getUiStyle());
                if (mOnConfigVkListener != null) {
                    mOnConfigVkListener.onSwitchVkStyle(mKeyPressBean.getUiStyle());
                }
            }
        } else if (v.getId() == R.id.cvk_item_ll_02) {
            // Mirrors the style 0 branch: it sets style 1 and makes the image grid visible again.
            if (findViewById(R.id.cvk_item_ll_02).isSelected()) {
                return;
            }
            findViewById(R.id.cvk_item_ll_02).setSelected(true);
            findViewById(R.id.cvk_item_ll_01).setSelected(false);
            findViewById(R.id.cvk_images_ll).setVisibility(View.VISIBLE);

            mKeyPressBean.setUiStyle(1);
            if (mBaseFloatView instanceof NoRuleView) {
                ((NoRuleView) mBaseFloatView).setText(mKeyPressBean.getLabelOne(),
                    mKeyPressBean.getLabelTwo(),
                    mKeyPressBean.isKeyIcon(),
                    mKeyPressBean.isKeyExplain(), mKeyModel, mKeyPressBean.getUiStyle());
                if (mOnConfigVkListener != null) {
                    mOnConfigVkListener.onSwitchVkStyle(mKeyPressBean.getUiStyle());
                }
            }
        }
    }
}
