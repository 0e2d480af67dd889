// Stand-in for MZBannerView's MZHolderCreator: a factory of page holders, one per page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
