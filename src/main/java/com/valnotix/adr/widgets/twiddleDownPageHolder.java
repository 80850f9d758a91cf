/*
 * Builds and refreshes one row of a selectable category tree: a name, a size, an expand arrow or
 * loading spinner, and a border with a corner image that marks selection. createNodeView inflates
 * the row and stores its views in fields, and every later method reads those fields, so none of
 * them has anything to draw on until it has run. A tap on the row flips the node's selection,
 * passes the new state down to its children, and walks up to the node's top-level group. A worker
 * thread then recomputes the sizes for that group and everything below it and posts the view
 * changes back to the UI thread. A size is the sum of the values in the merged Integer-to-Long
 * media maps of the selected nodes in a subtree.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnotix.adr.R;
import com.valnotix.adr.atv.model.TreeNode;
import com.valnotix.adr.util.Utility;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** View holder for selectable category items in the twiddle-down tree */

public class twiddleDownPageHolder extends TreeNode.BaseNodeViewHolder<TreeItem> {
	private TextView tvValue;
	private RelativeLayout featuredView;
	private TextView tvSize;
	private CheckBox nodeSelector;
	private LinearLayout container;
	
	private View underline;
	private View border;
	private ImageView arrowView;
	private ImageView cornerImage;

	private Activity activity;
	private ProgressBar loading;
	

	public twiddleDownPageHolder(Activity context) {
		super(context);
		this.activity = context;
	}

	@Override
	public View createNodeView(final TreeNode node, final TreeItem value) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.layout_selectable_item, null, false);
		
		arrowView = ((ImageView) view.findViewById(R.id.categoryArrow));
		loading= (ProgressBar) view.findViewById(R.id.progresSpinner);

		// Indents the row by one arrow width per tree level: a 40px arrow at level 3 gives 120px
		// of left padding.
		int width = arrowView.getLayoutParams().width * node.getLevel();
		view.setPadding(width, 0, 0, 0);
		
		tvValue = (TextView) view.findViewById(R.id.node_value);
		featuredView = ((RelativeLayout) view.findViewById(R.id.featured));
		container = (LinearLayout) view.findViewById(R.id.container);		
		underline = view.findViewById(R.id.underline);
		border = view.findViewById(R.id.border);
		cornerImage = ((ImageView) border.findViewById(R.id.corner_image));

		tvSize = (TextView) view.findViewById(R.id.size_value);
		tvValue.setText(value.text);
			
		if (value.backgroundColor != null) {
			container.setBackgroundColor(Color.parseColor(value.backgroundColor));
		}

		if (value.textColor != null) {
			tvValue.setTextColor(Color.parseColor(value.textColor));
		}
		
		// The row starts selected when it is selected itself or every leaf below it is selected.
		if (findIfAllChildrenSelected(node)) {
			// This writes to the model, not just the view, so a fully covered group also reports
			// itself as selected afterwards.
			node.setSelected(true);
			border.setVisibility(View.VISIBLE);
			underline.setVisibility(View.INVISIBLE);
			cornerImage.setVisibility(View.VISIBLE);
		}

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				node.setSelected(!node.isSelected());

				if (node.isSelected()) {
					border.setBackground(activity.getResources().getDrawable(R.drawable.background_border));
					
					if (activity.getResources().getBoolean(R.bool.useHighlightForDC)) ((GradientDrawable) border.getBackground()).setStroke(2, Color.parseColor(node.getSelectedTextColor()));

					border.setVisibility(View.VISIBLE);
					underline.setVisibility(View.INVISIBLE);
					cornerImage.setVisibility(View.VISIBLE);
				} else {
					border.setBackgroundColor(Color.TRANSPARENT);
					underline.setVisibility(View.VISIBLE);
					cornerImage.setVisibility(View.INVISIBLE);
				}

				// The children take the parent's new state, so selecting a group selects its whole
				// subtree.
				for (TreeNode n : node.getChildren()) {
					getTreeView().selectNodeRecur(n, node.isSelected(), true);
				}
				
				final TreeNode groupNode;
				// On deselection, every ancestor up to the group is also deselected and redrawn,
				// because a group with an unselected member is no longer wholly selected; on
				// selection the ancestors are left as they are.
				if (!node.isSelected()) groupNode = findGroupNode(node,true);
				else groupNode = findGroupNode(node, false);

				// Size sums walk whole subtrees, so they run off the UI thread; updateNodeSize and
				// the final text change post their view work back through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String newSize = Utility.HumanReadableByteCount(getSizeForCategory(node), false);
						
						
						((twiddleDownPageHolder)groupNode.getViewHolder()).updateNodeSize();
						
						// This also reaches this row, but tvSize is set again afterwards with
						// newSize, which was computed before the group refresh.
						updateSizeForChildrenRecur(groupNode);
						
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getTreeView().updateTotalSelected();
								
								tvSize.setText(newSize);
								
							}
						});
					}
				}).start();
			}
		});

		arrowView = ((ImageView) view.findViewById(R.id.categoryArrow));
		if (node.isLeaf() && !node.isTerritory()) {
			arrowView.setVisibility(View.INVISIBLE);
		}
		// When the layout has a spinner, the loading flag decides which of arrow and spinner is
		// shown; updatedLoading repeats this when the flag changes later.
		if (node.getLoading()) {
			if(loading!=null) {
				arrowView.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.VISIBLE);
			}
		}else{
			if(loading!=null) {
				arrowView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
		arrowView.setImageResource(node.isExpanded() ? R.drawable.categories_arrow_open : R.drawable.categories_arrow);
		
		arrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tView.toggleNode(node);
			}
		});

		// There are three looks: selected itself (border background, size, selected colour), only
		// some descendant selected (size and colour with the border shown but its background
		// untouched), or nothing selected.
		if (node.isSelected()) {
			tvSize.setText(Utility.HumanReadableByteCount(getSizeForCategory(node), false));
			
				border.setBackground(activity.getResources().getDrawable(R.drawable.background_border));
				tvValue.setTextColor(Color.parseColor(mNode.getSelectedTextColor()));
			
			
			if (activity.getResources().getBoolean(R.bool.useHighlightForDC)) ((GradientDrawable) border.getBackground()).setStroke(2, Color.parseColor(node.getSelectedTextColor()));
			
			border.setVisibility(View.VISIBLE);
			cornerImage.setVisibility(View.VISIBLE);
			underline.setVisibility(View.INVISIBLE);
		} else if (findIfChildIsSelected(node)) {
			tvSize.setText(Utility.HumanReadableByteCount(getSizeForCategory(node), false));
			
				tvValue.setTextColor(Color.parseColor(mNode.getSelectedTextColor()));
			
			border.setVisibility(View.VISIBLE);
			cornerImage.setVisibility(View.VISIBLE);
		} else {
			if (activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) tvSize.setText(Utility.HumanReadableByteCount(getSizeForCategory(node), false));
			if (value.textColor != null) tvValue.setTextColor(Color.parseColor(value.textColor));
			
			// Without the always-show flag an unselected row shows the formatted zero size instead
			// of its real total.
			if (!activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) tvSize.setText(Utility.HumanReadableByteCount(0, false));

			
		}
		if (node.getFeatured()) {
			// Converts 52dp to pixels: at density 2.0 the row's minimum height grows by 104px.
			int pixels = (int) (52 * activity.getResources().getDisplayMetrics().density);
			view.setMinimumHeight((view.getMinimumHeight()+pixels));
			featuredView.setVisibility(View.VISIBLE);
			
		}

		return view;
	}
	
	/**
	 * Depth-first search that returns true as soon as the node or any descendant is selected; a
	 * leaf just reports its own flag.
	 */
	private boolean findIfChildIsSelected(TreeNode group) {

		for (TreeNode n : group.getChildren()) {
			boolean result = findIfChildIsSelected(n);
			if (result) {
				return result;
			}
		}
		return group.isSelected() ? true : false;
	}

	/**
	 * True only when every leaf below is selected; an inner node counts by its leaves, not its own
	 * flag. With leaves A selected and B not, the parent gets false.
	 */
	private boolean findIfAllChildrenSelected(TreeNode group) {
		for (TreeNode n : group.getChildren()) {
			
			boolean result = findIfAllChildrenSelected(n);
			
			if (!result) {
				return false;
			}
		}
		return group.isSelected() || !group.isLeaf();
	}
	
	/**
	 * Touches views directly, so it must be called on the UI thread.
	 */
	public void updatedLoading() {
		if (mNode.getLoading() ) {
			if(loading!=null) {
				arrowView.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.VISIBLE);
			}
		}else{
			if(loading!=null) {
				arrowView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
		
	}

	/** Refreshes the selection look and the sizes after the node's selection changed from elsewhere */
	public void selectedChangedWhileInvisible() {
		// A null border means no row view has been built for this holder yet, so there is nothing
		// to refresh.
		if (border != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mNode.isSelected()) {
						border.setBackgroundResource(R.drawable.background_border);
						
						if (activity.getResources().getBoolean(R.bool.useHighlightForDC)) ((GradientDrawable) border.getBackground()).setStroke(2, Color.parseColor(mNode.getSelectedTextColor()));
						
						underline.setVisibility(View.INVISIBLE);
						cornerImage.setVisibility(View.VISIBLE);
					} else {
						border.setBackgroundColor(Color.TRANSPARENT);
						underline.setVisibility(View.VISIBLE);
						cornerImage.setVisibility(View.INVISIBLE);
					}
				}
			});

			// Repeats the worker step of the tap handler, with mNode in place of the tapped node.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					final String newSize = Utility.HumanReadableByteCount(getSizeForCategory(mNode), false);
					TreeNode groupNode;
					if (!mNode.isSelected()) groupNode = findGroupNode(mNode, true);
					else groupNode = findGroupNode(mNode, false);
					
					
					((twiddleDownPageHolder)groupNode.getViewHolder()).updateNodeSize();
					
					updateSizeForChildrenRecur(groupNode);
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getTreeView().updateTotalSelected();
							
							tvSize.setText(newSize);
							
						}
					});
				}
			}).start();
		}
	}

	/** Updates the displayed size of all descendants recursively. */
	private void updateSizeForChildrenRecur(TreeNode mNode) {
		// Each holder in the subtree is cast to this class, and each updateNodeSize call posts its
		// own UI update.
		TreeNode n;
		
		for (TreeNode node : mNode.getChildren()) {
			n = node;
			((twiddleDownPageHolder) n.getViewHolder()).updateNodeSize();
			
			updateSizeForChildrenRecur(n);
		}
	}

	/** Return the "group node" that this item is in, deselecting the ancestors on the way if requested */
	private TreeNode findGroupNode(TreeNode node, boolean selected) {
		// Climbs until the node's parent is the root, so the result is the top-level node above
		// it. For root → G → C → L, starting at L it returns G, and with selected true it clears C
		// and G and redraws them. The root itself and nodes directly under it come back unchanged.
		if (!node.isRoot() && !node.getParent().isRoot()) {
			while (node.getValue() != null && !node.getParent().isRoot()) {
				node = node.getParent();
				if (selected) {
					node.setSelected(false);
					node.getViewHolder().toggleSelectionMode(true);
				}
			}
		}
		return node;
	}

	private long getSizeForCategory(TreeNode mNode) {
		// Retries the whole sum when one of the maps changes during the walk.
		while (true) {
		try {
			HashMap<Integer, Long> mediaHashMap = null;
			// The node's own map counts only when it is selected or sizes are always shown;
			// otherwise the total starts from an empty map.
			if (mNode.isSelected() ||activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) mediaHashMap = ((TreeItem) mNode.getValue()).getMediaHashMap(false);
			if (mediaHashMap == null) mediaHashMap = new HashMap<Integer, Long>();

			for (TreeNode node : mNode.getChildren()) {
				// A child subtree is merged only if it holds a selection somewhere, unless sizes
				// are always shown.
				if (node.isSelected() || findIfChildIsSelected(node) || activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) mediaHashMap.putAll(getChildrenHashMapsRecur(node));
			}
			// Merging by key counts an id found in several nodes only once: {1:100} merged with
			// {1:100, 2:50} sums to 150, not 250.
			long totalSizeForNode = 0;
			Iterator<Map.Entry<Integer, Long>> iterator = mediaHashMap.entrySet().iterator();
			while (iterator.hasNext()) {
				totalSizeForNode += iterator.next().getValue();
			}
			return totalSizeForNode;
		} catch (ConcurrentModificationException e) {
			// A map changed during the walk, so the sum is taken again.
		}
		}
	}

	/**
	 * Same selection rules as getSizeForCategory, but returns the merged map so that the caller
	 * can de-duplicate keys before summing.
	 */
	private HashMap<Integer, Long> getChildrenHashMapsRecur(TreeNode mNode) {
		HashMap<Integer, Long> mediaHashMap = null;
		if (mNode.isSelected() ||activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) mediaHashMap = ((TreeItem) mNode.getValue()).getMediaHashMap(false);
		if (mediaHashMap == null) mediaHashMap = new HashMap<Integer, Long>();

		for (TreeNode node : mNode.getChildren()) {
			if (node.isSelected() || findIfChildIsSelected(node) || activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) mediaHashMap.putAll(getChildrenHashMapsRecur(node));
		}
		return mediaHashMap;
	}

	/**
	 * The size is computed on the calling thread and only the view changes are posted, so this is
	 * meant to be called from a worker.
	 */
	public void updateNodeSize() {
		if (tvSize != null) {
			boolean childSelected = findIfChildIsSelected(mNode);
			if (mNode.isSelected() || childSelected) {
				final String newSize = Utility.HumanReadableByteCount(getSizeForCategory(mNode), false);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvValue.setTextColor(Color.parseColor(mNode.getSelectedTextColor()));
						tvSize.setText(newSize);
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (((TreeItem) mNode.getValue()).textColor != null) {
							tvValue.setTextColor(Color.parseColor(((TreeItem) mNode.getValue()).textColor));
						} else {
							// An item without its own text colour falls back to the default colour
							// resource.
							tvValue.setTextColor(activity.getResources().getColor(R.color.twiddleDownTextColor));
						}

						// With sizes always shown, the text already on the row is kept instead of
						// being replaced with zero.
						if (activity.getResources().getBoolean(R.bool.alwaysShowSizeOnTwiddleDownScreen)) return;
						tvSize.setText(Utility.HumanReadableByteCount(0, false));
					}
				});
			}
		}
	}
	
	@Override
	public void toggle(final boolean active) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				arrowView.setImageResource(active ? R.drawable.categories_arrow_open : R.drawable.categories_arrow);
			}
		});
	}

	@Override
	public void toggleSelectionMode(final boolean editModeEnabled) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mNode.isSelected()) {
					border.setBackgroundResource(R.drawable.background_border);
						((GradientDrawable) border.getBackground()).setStroke(2, Color.parseColor(mNode.getSelectedTextColor()));
						underline.setVisibility(View.INVISIBLE);
						cornerImage.setVisibility(View.VISIBLE);
					
					
				} else {
					border.setBackgroundColor(Color.TRANSPARENT);
					underline.setVisibility(View.VISIBLE);
					cornerImage.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
