/*
 * Shows emoji pages in a ViewPager with category tabs, a dot indicator and a recent list. onAttach
 * must run first: it takes a host that implements OnEmojiSelectedListener as the listener, and it
 * gets the ObjectStore that onCreate needs to load the recent list. showEmojiList cuts a list into
 * pages of columns * rows - 1 emojis plus a delete cell, builds one GridView per page and rebuilds
 * the indicator; tab clicks call it with their own lists. Grid clicks reach the listener and move
 * the emoji to the front of the recent list, which onDestroyView writes back.
 */
package com.tb.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示系统或表情包表情
 */
public class FaceFragment extends Fragment implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * Shared with the current FacePagerAdapter, which keeps this same list; showEmojiList clears
     * and refills it before setting a new adapter.
     */
    ArrayList<View> pages = new ArrayList<>();
    EmojiIndicatorView indicator;
    TextView recentTab;
    TextView defaultTab;
    TextView firstTab;
    public TextView pigTab;

    ArrayList<Emoji> faceEmojis;
    ArrayList<Emoji> recentEmojis;

    ArrayList<Emoji> pigEmojis;

    private OnEmojiSelectedListener emojiListener;

    private ObjectStore store;

    /**
     * Cell side in pixels set by setupGridLayout; each FaceGridAdapter reads it when it is
     * constructed, so the layout must be set up first.
     */
    private int gridItemSize = 0;
    /**
     * With 7 columns and 3 rows, a page holds 20 emojis plus the delete cell in the last slot;
     * getPageCount resets rows to 3 on every call.
     */
    private int columns = 7;//表情列数
    private int rows = 3;//表情行数

    /**
     * 表情状态改变监听器
     */
    public interface OnEmojiSelectedListener {

        void onEmojiSelected(Emoji emoji);

        void onDeleteClicked();
    }

    public void setListener(OnEmojiSelectedListener listener) {
        this.emojiListener = listener;
    }

    /**
     * Panel height in pixels, loaded in onCreate and used by setupGridLayout to size the cells.
     */
    public int keyboardHeight;

    @Override
    public void onAttach(Activity activity) {
        // A host that implements the listener replaces any listener given earlier through
        // setListener.
        if (activity instanceof OnEmojiSelectedListener) {
            this.emojiListener = (OnEmojiSelectedListener) activity;
        }
        // store must be set here because onCreate reads the recent list from it.
        this.store = ObjectStore.getInstance(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Falls back to 270 dp converted to pixels when no height has been saved under this key.
        keyboardHeight = getActivity().getSharedPreferences("sp_emoji_keybord", Context.MODE_PRIVATE).getInt("key_input_height", DisplayUtil.dpToPx(getActivity(), 270f));
        this.faceEmojis = EmojiSource.getFaceEmojis();
        this.pigEmojis = EmojiSource.getPigEmojis();
        // The stored object is cast to ArrayList<Emoji> unchecked. If reading throws, recentEmojis
        // starts as an empty list.
        try {
            if (store.read("recentFace") != null) {
                recentEmojis = (ArrayList<Emoji>) store.read("recentFace");
            } else {
                recentEmojis = new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
            recentEmojis = new ArrayList<>();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            recentEmojis = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.face_viewPager);
        indicator = (EmojiIndicatorView) view.findViewById(R.id.face_indicator);
        recentTab = (TextView) view.findViewById(R.id.face_recent);
        defaultTab = (TextView) view.findViewById(R.id.face_default);
        pigTab = (TextView) view.findViewById(R.id.face_pig);
        firstTab = (TextView) view.findViewById(R.id.face_first_set);
        // initTabs needs the viewPager and indicator found above, because it builds the first
        // tab's pages at once.
        initTabs();
        return view;
    }

    private void initTabs() {
        showEmojiList(faceEmojis);
        firstTab.setSelected(true);
        //tab点击监听
        firstTab.setOnClickListener(this);
        defaultTab.setOnClickListener(this);
        pigTab.setOnClickListener(this);
        recentTab.setOnClickListener(this);
    }

    /**
     * 显示表情
     */
    private void showEmojiList(ArrayList<Emoji> emojis) {
        updateIndicatorCount(emojis);
        pages.clear();
        for (int i = 0; i < getPageCount(emojis); i++) {
            pages.add(createPage(i, emojis));
        }
        FacePagerAdapter adapter = new FacePagerAdapter(pages);
        viewPager.setAdapter(adapter);
        // A new listener is set for each list, so preCurrent starts at 0, matching dot 0 being
        // selected after createIndicators.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int preCurrent = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Moves the dot from the last selected page to this one, then remembers this page
                // for the next change.
                indicator.animateSelection(preCurrent, i);
                preCurrent = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void updateIndicatorCount(ArrayList<Emoji> emojis) {
        indicator.createIndicators(getPageCount(emojis));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_first_set) {
            if (indicator.getVisibility() == View.GONE) indicator.setVisibility(View.VISIBLE);
            // Tapping the tab that is already selected does not rebuild the pages; the other tabs
            // are deselected either way.
            if (!firstTab.isSelected()) {
                firstTab.setSelected(true);
                showEmojiList(faceEmojis);
            }
            recentTab.setSelected(false);
            pigTab.setSelected(false);
            defaultTab.setSelected(false);
        } else if (v.getId() == R.id.face_recent) {
            // The recent tab hides the indicator. Its pages show the recent list as it stood when
            // the tab was chosen, so emojis picked later appear only after switching back to this
            // tab.
            if (indicator.getVisibility() == View.VISIBLE) indicator.setVisibility(View.GONE);
            if (!recentTab.isSelected()) {
                recentTab.setSelected(true);
                //展示最近使用的表情
                showEmojiList(recentEmojis);
            }
            firstTab.setSelected(false);
            pigTab.setSelected(false);
            defaultTab.setSelected(false);
        } else if (v.getId() == R.id.face_default) {
            if (indicator.getVisibility() == View.GONE) indicator.setVisibility(View.VISIBLE);
            if (!defaultTab.isSelected()) {
                defaultTab.setSelected(true);
                // A new default list is built on each switch to this tab.
                showEmojiList(Emoji.getDefaultEmoji());
            }
            recentTab.setSelected(false);
            pigTab.setSelected(false);
            firstTab.setSelected(false);
        } else if (v.getId() == R.id.face_pig) {
            if (indicator.getVisibility() == View.GONE) indicator.setVisibility(View.VISIBLE);
            if (!pigTab.isSelected()) {
                pigTab.setSelected(true);
                showEmojiList(EmojiSource.getPigEmojis());
            }
            recentTab.setSelected(false);
            defaultTab.setSelected(false);
            firstTab.setSelected(false);
        }
    }

    /**
     * 根据所给表情获取页面个数
     */
    private int getPageCount(ArrayList<Emoji> emojis) {
        // Each page holds columns * rows - 1 = 20 emojis. Example: 85 emojis give 4 full pages
        // plus one page for the 5 left over, so 5 pages; an empty list gives 0 pages.
        int pageCount = 0;
        int emojiCount = emojis.size();
        rows = 3;
        if (emojiCount % (columns * rows - 1) == 0) {
            pageCount = emojiCount / (columns * rows - 1);
        } else {
            pageCount = emojiCount / (columns * rows - 1) + 1;
        }
        return pageCount;
    }

    /**
     * Width in pixels of the default display, read from its DisplayMetrics.
     */
    public static int getScreenWidth(Context context) { // 获取屏幕的宽
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private View createPage(int page, final ArrayList<Emoji> list) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_face_grid, null);
        GridView gridView = (GridView) view.findViewById(R.id.chart_face_gv);
        setupGridLayout(gridView);
        final List<Emoji> pageEmoji = new ArrayList<>();
        // Copies this page's slice, with the end clamped to the list size for the last page.
        // Example: with 85 emojis, page 4 takes items 80 to 84.
        pageEmoji.addAll(list.subList(page * (columns * rows - 1), ((columns * rows - 1) * (page + 1)) > list.size() ? list.size() : ((columns * rows - 1) * (page + 1))));
        // Short pages are padded with nulls up to 20, so the delete cell always lands at position
        // 20, the last cell of the 7 x 3 grid.
        if (pageEmoji.size() < (columns * rows - 1)) {
            for (int j = pageEmoji.size(); j < (columns * rows - 1); j++) {
                pageEmoji.add(null);
            }
        }
        // The delete entry keeps type 0, so it is drawn as the face_delete drawable.
        Emoji delete = new Emoji();
        delete.setImageUri(R.drawable.face_delete);
        pageEmoji.add(delete);
        FaceGridAdapter faceGridAdapter = new FaceGridAdapter(pageEmoji, getActivity());
        gridView.setAdapter(faceGridAdapter);
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 20 is the delete cell. Any other position goes to the listener, even a
                // null padding cell, which addRecent then ignores.
                if (position == (columns * rows - 1)) {
                    if (FaceFragment.this.emojiListener != null) {
                        FaceFragment.this.emojiListener.onDeleteClicked();
                    }
                } else {
                    if (FaceFragment.this.emojiListener != null) {
                        FaceFragment.this.emojiListener.onEmojiSelected(pageEmoji.get(position));
                    }
                    addRecent(pageEmoji.get(position));
                }
            }
        });
        return gridView;
    }

    private void setupGridLayout(GridView gridView) {
        int screenWidth = FaceFragment.getScreenWidth(getActivity());
        // The usable height is the keyboard height minus 65 dp. Note that minDeltaV / rows is
        // integer division. Example: 1080 px wide, keyboard 800 px, 65 dp = 195 px at 3x. That
        // gives minDeltaV 605, cellHeight 201 and cellWidth 154.
        int minDeltaV = keyboardHeight - DisplayUtil.dpToPx(getContext(), 65f);
        // Both divisions are integer divisions done before conversion to float, so cell sizes are
        // whole pixels.
        float cellHeight = minDeltaV / rows;
        float cellWidth = screenWidth / columns;
        if (cellHeight > cellWidth) {
            gridItemSize = (int) cellWidth;
            // In the width-bound case the item is cellWidth and the leftover height is spread over rows +
            // 1 gaps. With the example above: (605 - 3 * 154) / 4 = 35. The 3f assumes rows is 3.
            int padding = (int) ((minDeltaV - 3f * cellWidth) / (rows + 1));
            gridView.setPadding(0, padding, 0, padding);
            gridView.setVerticalSpacing(padding);
        } else {
            // In the height-bound case, also taken on a tie, the item is cellHeight and the spare
            // width is split over columns + 1 gaps; the 7f assumes 7 columns. Example: 1080 px
            // wide, keyboard 600 px, 65 dp = 195 px gives minDeltaV 405, cellHeight 135, cellWidth
            // 154 and padding (1080 - 945) / 8 = 16.
            int padding = (int) ((screenWidth - 7f * cellHeight) / (columns + 1));
            gridView.setPadding(padding, 0, padding, 0);
            gridView.setHorizontalSpacing(padding);
            gridItemSize = (int) cellHeight;
        }
    }

    /**
     * Keeps the recent list newest first with no repeated imageUri, capped at rows * columns - 1 =
     * 20 so it fits on one page. Example: a full list of 20 and a new emoji drops the entry at
     * index 19 before inserting at 0, while picking an emoji already listed only moves it to the
     * front.
     */
    private void addRecent(Emoji emoji) {
        if (emoji != null) {
            if (recentEmojis != null) {
                for (int i = 0; i < recentEmojis.size(); i++) {
                    Emoji tempEmoji = recentEmojis.get(i);
                    if (emoji.getImageUri() == tempEmoji.getImageUri()) {
                        recentEmojis.remove(i);
                        break;
                    }
                }
            }
            if (recentEmojis.size() == rows * columns - 1) {
                recentEmojis.remove(rows * columns - 2);
            }
            recentEmojis.add(0, emoji);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Written under the same key that onCreate reads; a failed write is only logged.
            store.write("recentFace", recentEmojis);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves prebuilt page views. instantiateItem adds the page itself and returns it as the key,
     * so isViewFromObject compares by identity.
     */
    class FacePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public FacePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        /**
         * Removes the page view from the pager but keeps it in the list, so it can be added again
         * when the user swipes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    class FaceGridAdapter extends BaseAdapter {
        private List<Emoji> pageEmoji;
        private Context context;
        public ViewGroup.LayoutParams layoutParams;

        public FaceGridAdapter(List<Emoji> pageEmoji, Context context) {
            this.pageEmoji = pageEmoji;
            this.context = context;
            // Every cell of this page gets the square size that setupGridLayout computed before
            // this adapter was built.
            layoutParams = new ViewGroup.LayoutParams(gridItemSize, gridItemSize);
        }


        @Override
        public int getCount() {
            return pageEmoji.size();
        }

        @Override
        public Object getItem(int position) {
            return pageEmoji.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and tags a cell only when there is no view to reuse; otherwise the tagged
            // holder is taken back.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_face, null);
                view.setLayoutParams(layoutParams);
                holder.image = (ImageView) view.findViewById(R.id.face_image);
                holder.text = (TextView) view.findViewById(R.id.face_txt);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Null padding entries get no image or text set.
            if (pageEmoji.get(position) != null) {
                Emoji emoji = pageEmoji.get(position);
                if (emoji.getType() == 0) {
                    holder.text.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(pageEmoji.get(position).getImageUri());
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.text.setVisibility(View.VISIBLE);
                    // Code points above 0xFFFF become a surrogate pair through Character.toChars.
                    holder.text.setText(new String(Character.toChars(emoji.getImageUri())));
                }
            }
            return view;
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

}
