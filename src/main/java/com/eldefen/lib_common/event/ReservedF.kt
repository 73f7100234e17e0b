/*
 * Declares an empty class with no properties, methods or state.
 */
package com.eldefen.lib_common.event

class ReservedF
