/*
 * Wires the chat screen's views into fields of a Fragment_Chatroom target and clears them again,
 * following the ButterKnife.ViewBinder contract. bind looks up each resource id in the source with
 * findRequiredView, which raises an error carrying the quoted field description if the id is
 * absent. It then casts the found view to the field's declared type through castView. unbind nulls
 * the same fields so the fragment stops holding views after teardown. Both methods cover the same
 * field set and must be kept in step whenever a field is added or removed.
 */
package com.draritor.ownNgobrol2.fragment.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;

/**
 * Generic over T so the binder also serves subclasses of Fragment_Chatroom. Fields are assigned
 * directly, so they cannot be private on the target.
 */
public class Fragment_Chatroom$$ViewBinder<T extends Fragment_Chatroom> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each find is followed by a cast, so an id that exists
    // but holds a view of the wrong type fails at castView with the same field description.
    View view;
    // source is the root object handed to bind, and finder decides how it is searched. Lookups run
    // top to bottom and stop at the first missing id, so an error names the earliest missing field
    // in this order.
    view = finder.findRequiredView(source, R.id.chat_ui, "field 'inputChatBar'");
    target.inputChatBar = finder.castView(view, R.id.chat_ui, "field 'inputChatBar'");
    view = finder.findRequiredView(source, R.id.input_message, "field 'inputMsg'");
    target.inputMsg = finder.castView(view, R.id.input_message, "field 'inputMsg'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view = finder.findRequiredView(source, R.id.bottom_new_chat, "field 'bottomNewChat'");
    target.bottomNewChat = finder.castView(view, R.id.bottom_new_chat, "field 'bottomNewChat'");
    view = finder.findRequiredView(source, R.id.bottom_chat_from, "field 'bncFrom'");
    target.bncFrom = finder.castView(view, R.id.bottom_chat_from, "field 'bncFrom'");
    view = finder.findRequiredView(source, R.id.bottom_chat_text, "field 'bncChat'");
    target.bncChat = finder.castView(view, R.id.bottom_chat_text, "field 'bncChat'");
    view = finder.findRequiredView(source, R.id.loading_sticker_panel, "field 'loadingStickerPack'");
    target.loadingStickerPack = finder.castView(view, R.id.loading_sticker_panel, "field 'loadingStickerPack'");
    // Each sticker pack icon has its own id and field. A new pack needs a lookup here and a
    // matching null in unbind.
    view = finder.findRequiredView(source, R.id.list_sticker_pack_cah_gemblung, "field 'iconStickerCahGemblung'");
    target.iconStickerCahGemblung = finder.castView(view, R.id.list_sticker_pack_cah_gemblung, "field 'iconStickerCahGemblung'");
    view = finder.findRequiredView(source, R.id.list_sticker_pack_mat_kribo, "field 'iconStickerMatKribo'");
    target.iconStickerMatKribo = finder.castView(view, R.id.list_sticker_pack_mat_kribo, "field 'iconStickerMatKribo'");
    view = finder.findRequiredView(source, R.id.list_sticker_pack_slamet, "field 'iconStickerSlamet'");
    target.iconStickerSlamet = finder.castView(view, R.id.list_sticker_pack_slamet, "field 'iconStickerSlamet'");
    view = finder.findRequiredView(source, R.id.list_sticker_pack_ramadhan, "field 'iconStickerRamadhan'");
    target.iconStickerRamadhan = finder.castView(view, R.id.list_sticker_pack_ramadhan, "field 'iconStickerRamadhan'");
    view = finder.findRequiredView(source, R.id.list_sticker_pack_gadis, "field 'iconStickerGadis'");
    target.iconStickerGadis = finder.castView(view, R.id.list_sticker_pack_gadis, "field 'iconStickerGadis'");
    view = finder.findRequiredView(source, R.id.dropdown_attachment, "field 'dropDownAttachment'");
    target.dropDownAttachment = finder.castView(view, R.id.dropdown_attachment, "field 'dropDownAttachment'");
    // The attachment options are bound one by one and are independent of each other. Removing one
    // from the layout makes bind fail unless its lookup goes too.
    view = finder.findRequiredView(source, R.id.attach_photo, "field 'attachImage'");
    target.attachImage = finder.castView(view, R.id.attach_photo, "field 'attachImage'");
    view = finder.findRequiredView(source, R.id.attach_camera, "field 'attachCamera'");
    target.attachCamera = finder.castView(view, R.id.attach_camera, "field 'attachCamera'");
    view = finder.findRequiredView(source, R.id.attach_video, "field 'attachVideo'");
    target.attachVideo = finder.castView(view, R.id.attach_video, "field 'attachVideo'");
    view = finder.findRequiredView(source, R.id.attach_audio, "field 'attachAudio'");
    target.attachAudio = finder.castView(view, R.id.attach_audio, "field 'attachAudio'");
    view = finder.findRequiredView(source, R.id.attach_contact, "field 'attachContact'");
    target.attachContact = finder.castView(view, R.id.attach_contact, "field 'attachContact'");
    view = finder.findRequiredView(source, R.id.attach_doc, "field 'attachDoc'");
    target.attachDoc = finder.castView(view, R.id.attach_doc, "field 'attachDoc'");
    view = finder.findRequiredView(source, R.id.attach_location, "field 'attachLocation'");
    target.attachLocation = finder.castView(view, R.id.attach_location, "field 'attachLocation'");
    view = finder.findRequiredView(source, R.id.attach_beli_pulsa, "field 'attachBeliPulsa'");
    target.attachBeliPulsa = finder.castView(view, R.id.attach_beli_pulsa, "field 'attachBeliPulsa'");
    // The sticker list, gallery, toggle buttons and panels come last. Their order changes only
    // which missing id is reported first.
    view = finder.findRequiredView(source, R.id.list_sticker, "field 'listSticker'");
    target.listSticker = finder.castView(view, R.id.list_sticker, "field 'listSticker'");
    view = finder.findRequiredView(source, R.id.photo_gallery, "field 'gallery'");
    target.gallery = finder.castView(view, R.id.photo_gallery, "field 'gallery'");
    view = finder.findRequiredView(source, R.id.sticker, "field 'btnSticker'");
    target.btnSticker = finder.castView(view, R.id.sticker, "field 'btnSticker'");
    view = finder.findRequiredView(source, R.id.attachment, "field 'btnAttachment'");
    target.btnAttachment = finder.castView(view, R.id.attachment, "field 'btnAttachment'");
    view = finder.findRequiredView(source, R.id.bottom_content_layout, "field 'contentPanel'");
    target.contentPanel = finder.castView(view, R.id.bottom_content_layout, "field 'contentPanel'");
    view = finder.findRequiredView(source, R.id.layout_attachment, "field 'attachmentPanel'");
    target.attachmentPanel = finder.castView(view, R.id.layout_attachment, "field 'attachmentPanel'");
    view = finder.findRequiredView(source, R.id.list_chat, "field 'listChat'");
    target.listChat = finder.castView(view, R.id.list_chat, "field 'listChat'");
  }

  /**
   * Clears every field set in bind so the target keeps no references to the old view tree. A field
   * left out here would keep its view alive.
   */
  @Override public void unbind(T target) {
    target.inputChatBar = null;
    target.inputMsg = null;
    target.btnSend = null;
    target.bottomNewChat = null;
    target.bncFrom = null;
    target.bncChat = null;
    target.loadingStickerPack = null;
    target.iconStickerCahGemblung = null;
    target.iconStickerMatKribo = null;
    target.iconStickerSlamet = null;
    target.iconStickerRamadhan = null;
    target.iconStickerGadis = null;
    target.dropDownAttachment = null;
    target.attachImage = null;
    target.attachCamera = null;
    target.attachVideo = null;
    target.attachAudio = null;
    target.attachContact = null;
    target.attachDoc = null;
    target.attachLocation = null;
    target.attachBeliPulsa = null;
    target.listSticker = null;
    target.gallery = null;
    target.btnSticker = null;
    target.btnAttachment = null;
    target.contentPanel = null;
    target.attachmentPanel = null;
    // Last field cleared, matching the last lookup in bind.
    target.listChat = null;
  }
}
