package com.rennevan.trusailviewer

import com.rennevan.trusailviewer.subtitles.VideoInfo
import java.util.ArrayList
import u2.a_2

/** Captures the full generic type `ArrayList<VideoInfo>` at runtime. */
class VideoInfoListType : a_2<ArrayList<VideoInfo>>()
