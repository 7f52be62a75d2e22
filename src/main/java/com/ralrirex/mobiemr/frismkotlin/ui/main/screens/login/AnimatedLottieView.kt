package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.login

import androidx.annotation.RawRes
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays a Lottie animation from a raw resource, over and over.
 */
@Composable
fun AnimatedLottieView(modifier: Modifier = Modifier, @RawRes lottieRes: Int) {
    // The composition loads asynchronously and is null until it is ready; LottieAnimation draws
    // nothing until then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(lottieRes))
    // The height is always 160dp, set after whatever the caller's modifier gives.
    LottieAnimation(composition, modifier = modifier.height(160.dp), iterations = LottieConstants.IterateForever)
}
