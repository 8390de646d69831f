package com.rennevan.trusailviewer

import com.rennevan.trusailviewer.subtitles.VideoInfo
import java.util.ArrayList
import com.google.gson.reflect.TypeToken

/** Captures the full generic type `ArrayList<VideoInfo>` at runtime. */
class VideoInfoListType : TypeToken<ArrayList<VideoInfo>>()
