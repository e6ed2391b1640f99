package com.draritor.ownNgobrol2.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;

/**
 * The chat room of one conversation. Its views are bound by the checked-in
 * Fragment_Chatroom$$ViewBinder, so the fields carry no @Bind. Sending needs the chat server,
 * which is not part of this code.
 */
public class Fragment_Chatroom extends Fragment {

    LinearLayout inputChatBar;
    EditText inputMsg;
    ImageButton btnSend;
    LinearLayout bottomNewChat;
    TextView bncFrom;
    TextView bncChat;
    ProgressBar loadingStickerPack;
    ImageView iconStickerCahGemblung;
    ImageView iconStickerMatKribo;
    ImageView iconStickerSlamet;
    ImageView iconStickerRamadhan;
    ImageView iconStickerGadis;
    LinearLayout dropDownAttachment;
    TextView attachImage;
    TextView attachCamera;
    TextView attachVideo;
    TextView attachAudio;
    TextView attachContact;
    TextView attachDoc;
    TextView attachLocation;
    TextView attachBeliPulsa;
    RecyclerView listSticker;
    RecyclerView gallery;
    ImageButton btnSticker;
    ImageButton btnAttachment;
    LinearLayout contentPanel;
    LinearLayout attachmentPanel;
    RecyclerView listChat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatroom, container, false);
        ButterKnife.bind(this, view);
        // A prefilled message (such as the greeting to customer service) waits in the input.
        if (savedInstanceState == null) inputMsg.setText(getArguments().getString("message"));
        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
