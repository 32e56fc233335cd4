/*
 * Node of a doubly linked list, holding one element and links to its neighbours.
 */
package com.calnovo.samsung.android.util;

final class LinkNode {
    
    Object element;
    LinkNode prev;
    LinkNode next;

    LinkNode(Object elem, LinkNode prev, LinkNode next) {
        this.element = elem;
        this.prev = prev;
        this.next = next;
    }
    
}
