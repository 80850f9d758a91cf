package com.valnotix.adr.atv.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnotix.adr.atv.model.TreeNode;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.widgets.TreeItem;
import com.valnotix.adr.widgets.twiddleDownPageHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a TreeNode tree as nested rows in a scroll view. Each node's row is made by its view
 * holder; the rows of a node's children are made when the node is first expanded. The tree also
 * answers for the selection of the downloadable-categories screen: the selected nodes, the size of
 * their media (each media counted once) and a refresh of the selection from the database.
 */
public class AndroidTreeView {
    private static final String STATE_SEPARATOR = ";";

    private final Context context;
    private final TreeNode root;
    private final Map<TreeNode, LinearLayout> nodeViews = new IdentityHashMap<>();
    private final Map<TreeNode, LinearLayout> childContainers = new IdentityHashMap<>();
    private boolean useDefaultAnimation = false;
    private boolean selectionModeEnabled = false;
    private TextView totalSize;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultAnimation(boolean useDefaultAnimation) {
        this.useDefaultAnimation = useDefaultAnimation;
    }

    /** The node containers are plain vertical layouts, so the style is not used. */
    public void setDefaultContainerStyle(int style) {
    }

    /** The label that updateTotalSelected fills with the selected size. */
    public void setTotalSize(TextView totalSize) {
        this.totalSize = totalSize;
    }

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        this.selectionModeEnabled = selectionModeEnabled;
        for (TreeNode node : nodeViews.keySet()) {
            if (node.getViewHolder() != null && node.getViewHolder().isInitialized()) {
                node.getViewHolder().toggleSelectionMode(selectionModeEnabled);
            }
        }
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        childContainers.put(root, top);
        addChildViews(root);
        return scrollView;
    }

    /** The row of a node with the (initially hidden) container of its children's rows. */
    private LinearLayout nodeView(TreeNode node) {
        LinearLayout nodeView = nodeViews.get(node);
        if (nodeView == null) {
            nodeView = new LinearLayout(context);
            nodeView.setOrientation(LinearLayout.VERTICAL);
            TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
            holder.setTreeView(this);
            nodeView.addView(holder.getView());
            LinearLayout children = new LinearLayout(context);
            children.setOrientation(LinearLayout.VERTICAL);
            children.setVisibility(View.GONE);
            nodeView.addView(children);
            childContainers.put(node, children);
            nodeViews.put(node, nodeView);
            if (node.isExpanded()) {
                addChildViews(node);
                children.setVisibility(View.VISIBLE);
            }
        } else if (nodeView.getParent() != null) {
            ((ViewGroup) nodeView.getParent()).removeView(nodeView);
        }
        return nodeView;
    }

    private void addChildViews(TreeNode node) {
        LinearLayout container = childContainers.get(node);
        container.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            container.addView(nodeView(child), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    private void expandNode(TreeNode node) {
        node.setExpanded(true);
        LinearLayout container = childContainers.get(node);
        if (container == null) return;
        if (container.getChildCount() != node.getChildren().size()) {
            addChildViews(node);
        }
        container.setVisibility(View.VISIBLE);
        if (useDefaultAnimation) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            container.startAnimation(fadeIn);
        }
        node.getViewHolder().toggle(true);
    }

    private void collapseNode(TreeNode node) {
        node.setExpanded(false);
        LinearLayout container = childContainers.get(node);
        if (container != null) container.setVisibility(View.GONE);
        node.getViewHolder().toggle(false);
    }

    /** Redraws a node whose children or loading state changed. */
    public void refreshNode(TreeNode node) {
        if (node.getViewHolder() instanceof twiddleDownPageHolder && node.getViewHolder().isInitialized()) {
            ((twiddleDownPageHolder) node.getViewHolder()).updatedLoading();
        }
        if (childContainers.containsKey(node) && node.isExpanded()) {
            addChildViews(node);
        }
    }

    /** Sets the node and every node below it to selected or not; with updateView their rows are redrawn. */
    public void selectNodeRecur(TreeNode node, boolean selected, boolean updateView) {
        if (node.isSelectable()) {
            node.setSelected(selected);
            if (updateView && node.getViewHolder() != null && node.getViewHolder().isInitialized()) {
                node.getViewHolder().toggleSelectionMode(selectionModeEnabled);
            }
        }
        for (TreeNode child : node.getChildren()) {
            selectNodeRecur(child, selected, updateView);
        }
    }

    public List<TreeNode> getSelected() {
        List<TreeNode> selected = new ArrayList<>();
        collectSelected(root, selected);
        return selected;
    }

    private void collectSelected(TreeNode node, List<TreeNode> selected) {
        for (TreeNode child : node.getChildren()) {
            if (child.isSelected()) selected.add(child);
            collectSelected(child, selected);
        }
    }

    /** Bytes of the media of the selected nodes; a media in several selected categories counts once. */
    public long getSelectedSize() {
        HashMap<Integer, Long> media = new HashMap<>();
        for (TreeNode node : getSelected()) {
            if (node.getValue() instanceof TreeItem) {
                media.putAll(((TreeItem) node.getValue()).getMediaHashMap(false));
            }
        }
        long size = 0;
        for (Long bytes : media.values()) {
            if (bytes != null) size += bytes;
        }
        return size;
    }

    public void updateTotalSelected() {
        if (totalSize != null) {
            totalSize.setText(Utility.HumanReadableByteCount(getSelectedSize(), false));
        }
    }

    /**
     * Sets the selection of the node (the root when null) and the nodes below it back to what the
     * database holds: a category node is selected when its category is user-selected, other nodes
     * are not. Rows whose selection changed are redrawn.
     */
    public void refreshSelectedNodes(TreeNode node) {
        for (TreeNode child : (node == null ? root : node).getChildren()) {
            boolean selected = false;
            if (child.getValue() instanceof TreeItem && ((TreeItem) child.getValue()).category != null) {
                Category category = DatabaseManager.getInstance().getCategory(((TreeItem) child.getValue()).category.getId());
                selected = category != null && Boolean.TRUE.equals(category.getUserSelectedCategory());
            }
            if (child.isSelectable() && child.isSelected() != selected) {
                child.setSelected(selected);
                if (child.getViewHolder() instanceof twiddleDownPageHolder) {
                    ((twiddleDownPageHolder) child.getViewHolder()).selectedChangedWhileInvisible();
                }
            }
            refreshSelectedNodes(child);
        }
    }

    /** The expanded nodes, as their paths joined by ";". */
    public String getSaveState() {
        List<String> expanded = new ArrayList<>();
        collectExpanded(root, expanded);
        return TextUtils.join(STATE_SEPARATOR, expanded);
    }

    private void collectExpanded(TreeNode node, List<String> expanded) {
        for (TreeNode child : node.getChildren()) {
            if (child.isExpanded()) {
                expanded.add(child.getPath());
                collectExpanded(child, expanded);
            }
        }
    }

    /** Expands again the nodes named by a string from getSaveState. */
    public void restoreState(String state) {
        for (String path : state.split(STATE_SEPARATOR)) {
            if (path.isEmpty()) continue;
            TreeNode node = root;
            for (String index : path.split(":")) {
                List<TreeNode> children = node.getChildren();
                int i = Integer.parseInt(index);
                if (i >= children.size()) {
                    node = null;
                    break;
                }
                node = children.get(i);
            }
            if (node != null && node != root && !node.isExpanded()) {
                expandNode(node);
            }
        }
    }
}
