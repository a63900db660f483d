/*
 * Declares no members, so implementing it adds only a type tag.
 */
package com.welnozo.base

interface ViewBindingMarker
