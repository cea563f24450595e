/*
 * Shows one filter row of up to four tappable cells, A to D, each with an icon and a label, and
 * keeps each cell's check state in its own boolean. The bind methods choose how many cells and
 * dividers show, set the labels, and install click handlers that flip a cell's flag, repaint its
 * icon and report the change to the listener. The set methods push check states in from outside
 * without calling the listener, and the showLayout methods change only visibility. The bind
 * methods never reset the flags, so a reused view keeps its old states until a set method runs
 * after the bind.
 */
package jp.obririx.eam.link.views.originals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ItemScoreBindingBase;

public class ScoreFilterSelectView extends LinearLayout {

    /**
     * Receives the row tag, the label of the tapped cell and its new state: cell A reports name, B
     * reports first, C reports second and D reports third, as passed to the last bind call.
     */
    public interface CheckChangeListener {
        public void onCheckChanged(String tag, String name, boolean isChecked);
    }

    /**
     * Created in the constructor and used by every method, so it is never null once construction
     * finishes.
     */
    private ItemScoreBindingBase binding;

    /**
     * Check flags for cells A to D. The icons mirror them only because every method that writes a
     * flag also repaints that cell's icon.
     */
    private boolean firstChecked = false;
    private boolean secondChecked = false;
    private boolean thirdChecked = false;
    private boolean fourthChecked = false;

    /**
     * Replaced by each bind call. The click handlers read this field at tap time instead of
     * capturing the argument.
     */
    private CheckChangeListener listener = null;

    public ScoreFilterSelectView(Context context) {
        this(context, null);
    }

    public ScoreFilterSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreFilterSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBinding(context);
    }

    private void initBinding(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true adds the inflated row as a child of this
        // LinearLayout rather than returning a detached view.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.view_row_score_filter_select, this, true);
    }

    /**
     * GONE collapses the top divider so it takes no space. No bind method touches dividerD, so
     * this call is the only thing that changes it.
     */
    public void setHeaderHidden(boolean hidden){
        binding.dividerD.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * Only cells A and B change here; the flags and icons of C and D keep whatever they held
     * before, and the listener is not told.
     */
    public void setTwoCheckStates(boolean a, boolean b){
        this.firstChecked = a;
        this.secondChecked = b;
        binding.iconA.setImageResource(a ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconB.setImageResource(b ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
    }

    public void setThreeCheckStates(boolean a, boolean b, boolean c){
        this.firstChecked = a;
        this.secondChecked = b;
        this.thirdChecked = c;
        binding.iconA.setImageResource(a ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconB.setImageResource(b ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconC.setImageResource(c ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
    }

    /**
     * The same update for all four cells. The caller must pass the states in cell order A, B, C,
     * D.
     */
    public void setFourCheckStates(boolean a, boolean b, boolean c, boolean d){
        this.firstChecked = a;
        this.secondChecked = b;
        this.thirdChecked = c;
        this.fourthChecked = d;
        binding.iconA.setImageResource(a ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconB.setImageResource(b ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconC.setImageResource(c ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconD.setImageResource(d ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
    }

    /**
     * Visibility only. C is INVISIBLE, so it still takes up room, while D is GONE and collapses.
     * Labels, flags and click handlers are left as they are.
     */
    public void showLayoutOne() {
        binding.layoutB.setVisibility(VISIBLE);
        binding.layoutC.setVisibility(INVISIBLE);
        binding.layoutD.setVisibility(GONE);
        binding.dividerA.setVisibility(VISIBLE);
        binding.dividerB.setVisibility(VISIBLE);
        binding.dividerC.setVisibility(GONE);
    }

    /**
     * Unlike showLayoutOne, both C and D are INVISIBLE here, so the row keeps room for four cells
     * while showing only A and B.
     */
    public void showLayoutTwo() {
        binding.layoutB.setVisibility(VISIBLE);
        binding.layoutC.setVisibility(INVISIBLE);
        binding.layoutD.setVisibility(INVISIBLE);
        binding.dividerA.setVisibility(VISIBLE);
        binding.dividerB.setVisibility(VISIBLE);
        binding.dividerC.setVisibility(INVISIBLE);
    }

    /**
     * Shows A to C and hides D without collapsing it. Divider C stays visible.
     */
    public void showLayoutThree() {
        binding.layoutB.setVisibility(VISIBLE);
        binding.layoutC.setVisibility(VISIBLE);
        binding.layoutD.setVisibility(INVISIBLE);
        binding.dividerA.setVisibility(VISIBLE);
        binding.dividerB.setVisibility(VISIBLE);
        binding.dividerC.setVisibility(VISIBLE);
    }

    /**
     * Shows all four cells and labels them name, first, second, third. Because visibility is set
     * here, a showLayout call must come after the bind to take effect.
     */
    public void bindFourOptions(final String tag, final String name, final String first, final String second, final String third, CheckChangeListener listener) {
        binding.layoutB.setVisibility(VISIBLE);
        binding.layoutC.setVisibility(VISIBLE);
        binding.layoutD.setVisibility(VISIBLE);
        binding.dividerA.setVisibility(VISIBLE);
        binding.dividerB.setVisibility(VISIBLE);
        binding.dividerC.setVisibility(VISIBLE);
        binding.textA.setText(name);
        binding.textB.setText(first);
        binding.textC.setText(second);
        binding.textD.setText(third);
        this.listener = listener;
        // With no listener, every cell loses its handler, so taps neither toggle the flags nor
        // repaint the icons.
        if (this.listener == null) {
            binding.layoutA.setOnClickListener(null);
            binding.layoutB.setOnClickListener(null);
            binding.layoutC.setOnClickListener(null);
            binding.layoutD.setOnClickListener(null);
        } else {
            binding.layoutA.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips first, then the icon, then the listener is called, so the
                    // listener sees a state that is already on screen. For example, with
                    // firstChecked false, a tap sets it true, shows the pink icon and calls
                    // onCheckChanged(tag, name, true).
                    if (ScoreFilterSelectView.this.listener == null) return;
                    firstChecked = !firstChecked;
                    binding.iconA.setImageResource(firstChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, name, firstChecked);
                }
            });

            binding.layoutB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    secondChecked = !secondChecked;
                    binding.iconB.setImageResource(secondChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    // Cell B is labelled with first, so that is the name it reports, not the row's
                    // name.
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, first, secondChecked);
                }
            });

            binding.layoutC.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    thirdChecked = !thirdChecked;
                    binding.iconC.setImageResource(thirdChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, second, thirdChecked);
                }
            });
            binding.layoutD.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    fourthChecked = !fourthChecked;
                    binding.iconD.setImageResource(fourthChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, third, fourthChecked);
                }
            });
        }
    }

    /**
     * Sets all four flags and icons to one value, whether the cells are visible or not. The
     * listener is not called.
     */
    public void setAllCheckButton(boolean checked) {
        this.firstChecked = checked;
        this.secondChecked = checked;
        this.thirdChecked = checked;
        this.fourthChecked = checked;
        binding.iconA.setImageResource(firstChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconB.setImageResource(secondChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconC.setImageResource(thirdChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
        binding.iconD.setImageResource(fourthChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
    }

    /**
     * Touches only cell A, the title cell. The flags of B to D and their icons stay as they are.
     */
    public void setCheckButton(boolean checked) {
        this.firstChecked = checked;
        binding.iconA.setImageResource(firstChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
    }

    /**
     * Three-cell form: D and divider C collapse with GONE. textD is not rewritten, so it keeps any
     * earlier label while hidden.
     */
    public void bindThreeOptions(final String tag, final String name, final String first, final String second, CheckChangeListener listener) {
        binding.layoutB.setVisibility(VISIBLE);
        binding.layoutC.setVisibility(VISIBLE);
        binding.layoutD.setVisibility(GONE);
        binding.dividerA.setVisibility(VISIBLE);
        binding.dividerB.setVisibility(VISIBLE);
        binding.dividerC.setVisibility(GONE);
        binding.textA.setText(name);
        binding.textB.setText(first);
        binding.textC.setText(second);
        this.listener = listener;
        if (this.listener == null) {
            binding.layoutA.setOnClickListener(null);
            binding.layoutB.setOnClickListener(null);
            binding.layoutC.setOnClickListener(null);
            binding.layoutD.setOnClickListener(null);
        } else {
            binding.layoutA.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    firstChecked = !firstChecked;
                    binding.iconA.setImageResource(firstChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, name, firstChecked);
                }
            });

            binding.layoutB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    secondChecked = !secondChecked;
                    binding.iconB.setImageResource(secondChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, first, secondChecked);
                }
            });

            binding.layoutC.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    thirdChecked = !thirdChecked;
                    binding.iconC.setImageResource(thirdChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, second, thirdChecked);
                }
            });
            // D is hidden in this form, so its handler from an earlier four-cell bind is removed
            // so it cannot fire.
            binding.layoutD.setOnClickListener(null);
        }
    }

    /**
     * Two-cell form: only divider A stays, and C and D collapse. Their handlers are cleared
     * further down.
     */
    public void bindTwoOptions(final String tag, final String name, final String first, CheckChangeListener listener) {
        binding.layoutB.setVisibility(VISIBLE);
        binding.layoutC.setVisibility(GONE);
        binding.layoutD.setVisibility(GONE);
        binding.dividerA.setVisibility(VISIBLE);
        binding.dividerB.setVisibility(GONE);
        binding.dividerC.setVisibility(GONE);
        binding.textA.setText(name);
        binding.textB.setText(first);
        this.listener = listener;
        if (this.listener == null) {
            binding.layoutA.setOnClickListener(null);
            binding.layoutB.setOnClickListener(null);
            binding.layoutC.setOnClickListener(null);
            binding.layoutD.setOnClickListener(null);
        } else {
            binding.layoutA.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    firstChecked = !firstChecked;
                    binding.iconA.setImageResource(firstChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, name, firstChecked);
                }
            });

            binding.layoutB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    secondChecked = !secondChecked;
                    binding.iconB.setImageResource(secondChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, first, secondChecked);
                }
            });

            binding.layoutC.setOnClickListener(null);
            binding.layoutD.setOnClickListener(null);
        }
    }

    /**
     * Title-only form: every cell except A and every divider this method controls is collapsed, so
     * the row becomes one tappable title. Divider D is left to setHeaderHidden.
     */
    public void bindTitleOnly(final String tag, final String name, CheckChangeListener listener) {
        binding.layoutB.setVisibility(GONE);
        binding.layoutC.setVisibility(GONE);
        binding.layoutD.setVisibility(GONE);
        binding.dividerA.setVisibility(GONE);
        binding.dividerB.setVisibility(GONE);
        binding.dividerC.setVisibility(GONE);
        binding.textA.setText(name);
        this.listener = listener;
        if (this.listener == null) {
            binding.layoutA.setOnClickListener(null);
            binding.layoutB.setOnClickListener(null);
            binding.layoutC.setOnClickListener(null);
            binding.layoutD.setOnClickListener(null);
        } else {
            binding.layoutA.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ScoreFilterSelectView.this.listener == null) return;
                    firstChecked = !firstChecked;
                    binding.iconA.setImageResource(firstChecked ? R.drawable.common_check_btn_pink : R.drawable.common_check_btn_off);
                    ScoreFilterSelectView.this.listener.onCheckChanged(tag, name, firstChecked);
                }
            });
            binding.layoutB.setOnClickListener(null);
            binding.layoutC.setOnClickListener(null);
            binding.layoutD.setOnClickListener(null);
        }
    }
}
