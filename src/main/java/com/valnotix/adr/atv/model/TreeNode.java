package com.valnotix.adr.atv.model;

import android.content.Context;
import android.view.View;

import com.valnotix.adr.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree shown by AndroidTreeView: a value, its children, its expanded and selection
 * state, and the view holder that draws it. The root node (TreeNode.root()) is never drawn; its
 * children are the top level.
 */
public class TreeNode {
    private static final String PATH_SEPARATOR = ":";

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private int id;
    private BaseNodeViewHolder viewHolder;
    private boolean expanded;
    private boolean selected;
    private boolean selectable = true;
    private boolean featured;
    private boolean territory;
    private boolean loading;
    private String selectedTextColor;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.setSelectable(false);
        return root;
    }

    public TreeNode addChild(TreeNode child) {
        synchronized (children) {
            child.parent = this;
            child.id = children.size();
            children.add(child);
        }
        return this;
    }

    public TreeNode addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    /** A copy of the children, safe to walk while another thread adds children. */
    public List<TreeNode> getChildren() {
        synchronized (children) {
            return new ArrayList<>(children);
        }
    }

    public boolean isLeaf() {
        synchronized (children) {
            return children.isEmpty();
        }
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /** Depth below the root: the top-level nodes are at level 1. */
    public int getLevel() {
        int level = 0;
        for (TreeNode node = this; node.parent != null; node = node.parent) {
            level++;
        }
        return level;
    }

    /** Indexes from the root down to this node, such as "0:2:1". */
    public String getPath() {
        List<String> path = new ArrayList<>();
        for (TreeNode node = this; node.parent != null; node = node.parent) {
            path.add(String.valueOf(node.id));
        }
        Collections.reverse(path);
        return android.text.TextUtils.join(PATH_SEPARATOR, path);
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public TreeNode setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public boolean isSelected() {
        return selectable && selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean getFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isTerritory() {
        return territory;
    }

    public void setTerritory(boolean territory) {
        this.territory = territory;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(String selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
        return this;
    }

    /**
     * Draws one node. The view is made once, by createNodeView, when the tree first shows the
     * node; toggle and toggleSelectionMode tell the holder that the node was expanded or collapsed
     * and that its selection look must be redrawn.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        protected TreeNode mNode;
        protected AndroidTreeView tView;
        private View mView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        @SuppressWarnings("unchecked")
        public View getView() {
            if (mView == null) {
                mView = createNodeView(mNode, (E) mNode.getValue());
            }
            return mView;
        }

        public boolean isInitialized() {
            return mView != null;
        }

        public void setTreeView(AndroidTreeView treeView) {
            this.tView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        public void toggle(boolean active) {
        }

        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }
}
