package com.draritor.ownNgobrol2.module.general.interfaces;

import com.draritor.ownNgobrol2.module.belibayarwebview.model.BannerModel;

import java.util.List;

/**
 * Result of BannerManager.callBanner: the group's banners in the server's order, or the reason it
 * failed.
 */
public interface OnCallBannerManagerAPI {

    void onCallBannerManagerAPISuccess(List<BannerModel> listBanner);

    void onCallBannerManagerAPIFailed(String errMessage);
}
