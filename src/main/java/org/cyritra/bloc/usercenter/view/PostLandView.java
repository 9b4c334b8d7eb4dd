package org.cyritra.bloc.usercenter.view;

/**
 * The user-centre posting screen that opens the video picker. The first commit lacks it; only its
 * class rides in the picker's result Intent (ThumbSelectActivity.returnResult).
 */
public class PostLandView {
}
