package com.microblink.blinkid.ux.state

/**
 * Torch state shown by the torch button.
 */
enum class MbTorchState {
    On,
    Off,
    NotSupportedByCamera
}
