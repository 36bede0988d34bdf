// Replacement for the SwipeMenuListView library's SwipeMenuLayout: one list row, the adapter's own row view with its swipe menu beside it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A FrameLayout holding the content view (the row the app's adapter made) and the menu view, a
 * horizontal LinearLayout at the end of the row with one clickable view per SwipeMenuItem. Closed,
 * the menu view is GONE; open, it is VISIBLE and the content is shifted left by the menu's width.
 * Each item view is a LinearLayout (icon, title) whose tag and content description are the item's
 * title; clicking it calls the list's OnMenuItemClickListener with (row position, menu, item index).
 */
public class SwipeMenuLayout extends FrameLayout {

	private final SwipeMenuListView owner;
	private final LinearLayout menuView;
	private View contentView;
	private SwipeMenu menu;
	private SwipeMenuCreator creator;
	private int position = -1;
	private boolean open;

	SwipeMenuLayout(SwipeMenuListView owner) {
		super(owner.getContext());
		this.owner = owner;
		menuView = new LinearLayout(getContext());
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		menuView.setGravity(Gravity.CENTER_VERTICAL);
		menuView.setVisibility(View.GONE);
		addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
	}

	/** The row view the app's adapter made. */
	public View getContentView() {
		return contentView;
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	/** The adapter position this row shows. */
	public int getPosition() {
		return position;
	}

	// ---- used by SwipeMenuListView ----

	void setPosition(int position) {
		this.position = position;
	}

	SwipeMenuCreator getCreator() {
		return creator;
	}

	void setContentView(View view) {
		if (view == contentView) {
			return;
		}
		if (contentView != null) {
			contentView.setTranslationX(0);
			removeView(contentView);
		}
		contentView = view;
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int h = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (lp != null) {
				h = lp.height;
			}
			// index 0: the menu view stays on top of the content
			addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
			if (open) {
				view.setTranslationX(-menuWidth());
			} else {
				view.setTranslationX(0);
			}
		}
	}

	void setMenu(SwipeMenu menu, SwipeMenuCreator creator) {
		this.menu = menu;
		this.creator = creator;
		menuView.removeAllViews();
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			menuView.addView(createItemView(items.get(i), i));
		}
		applyOpen(open);
	}

	void applyOpen(boolean open) {
		this.open = open && menuView.getChildCount() > 0;
		float shift = 0;
		if (this.open) {
			menuView.setVisibility(View.VISIBLE);
			shift = -menuWidth();
		} else {
			menuView.setVisibility(View.GONE);
		}
		if (contentView != null) {
			contentView.setTranslationX(shift);
		}
	}

	private int menuWidth() {
		if (menuView.getWidth() > 0) {
			return menuView.getWidth();
		}
		int w = 0;
		if (menu != null) {
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				w += Math.max(items.get(i).getWidth(), 0);
			}
		}
		return w;
	}

	private View createItemView(SwipeMenuItem item, final int index) {
		Context ctx = getContext();
		LinearLayout itemView = new LinearLayout(ctx);
		itemView.setOrientation(LinearLayout.HORIZONTAL);
		itemView.setGravity(Gravity.CENTER);
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = ViewGroup.LayoutParams.MATCH_PARENT;
		if (item.getWidth() > 0) {
			w = item.getWidth();
		}
		if (item.getHeight() > 0) {
			h = item.getHeight();
		}
		itemView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		itemView.setPadding(item.getPadding(), 0, item.getPadding(), 0);
		Drawable bg = item.getBackground();
		if (bg != null) {
			// each view gets its own drawable, so rebuilding a menu never moves one between views
			if (bg.getConstantState() != null) {
				itemView.setBackground(bg.getConstantState().newDrawable());
			} else {
				itemView.setBackground(bg);
			}
		}
		if (item.getDrw_icon() != 0) {
			ImageView icon = new ImageView(ctx);
			icon.setImageResource(item.getDrw_icon());
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (item.getTitle() != null) {
				ilp.rightMargin = item.getPadding();
			}
			itemView.addView(icon, ilp);
		}
		if (item.getTitle() != null) {
			TextView title = new TextView(ctx);
			title.setText(item.getTitle());
			title.setGravity(Gravity.CENTER);
			if (item.getTitleSize() > 0) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			title.setTextColor(item.getTitleColor());
			if (item.getFont_style() != null) {
				title.setTypeface(item.getFont_style());
			}
			itemView.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		itemView.setTag(item.getTitle());
		itemView.setContentDescription(item.getTitle());
		itemView.setClickable(true);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				owner.onMenuItemViewClick(SwipeMenuLayout.this, index);
			}
		});
		return itemView;
	}
}
