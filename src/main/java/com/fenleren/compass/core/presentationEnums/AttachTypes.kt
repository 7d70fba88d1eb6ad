/*
 * The four attachment kinds an AttachModel can carry.
 */
package com.fenleren.compass.core.presentationEnums

enum class AttachTypes {
    PHOTO,FILE,MAP,TEXT
}
