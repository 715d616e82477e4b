/*
 * Builds preset composite widgets from a string key and then lays out and paints their parts.
 * `fromKey` compares the key with keys held in `StdResources`, and the matching factory wires up
 * `AnimatedImage` and `ScrollingText` children with fonts, colours and `LayoutHint` positions. A
 * `Widget` then keeps a flag word that it copies into its header, images and texts, and flag bit 1
 * switches between focused and unfocused height and between which children paint. Its texts report
 * events to the widget, which forwards them to its own `PanelListener`. Key events go to one
 * chosen child item.
 */
package ui.impl.std;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;

final class Widget implements TitleBar, PanelListener {
    /**
     * Receiver of forwarded events; while it is null, the widget's text children are detached and
     * no overlay is kept.
     */
    private PanelListener listener;
    /**
     * Flag word shared with all children through `addFlags` and `removeFlags`; bit 1 selects the
     * focused height and the focused painting path.
     */
    private int state;

    /**
     * One of the `KIND_` constants, set only by the constructor used; it decides how `getHeight`
     * and `paint` treat the focus bit.
     */
    private short kind;

    /** images.*/
    private AnimatedImage[] images;
    /**
     * Text children in paint order; `getLabel`, `setLabel` and `getTextWidget` index straight into
     * this array, so an index out of range throws.
     */
    private ScrollingText[] items;
    private int width;
    /**
     * Height returned while flag bit 1 is set, and also always for fixed widgets, which keep both
     * heights equal.
     */
    private int focusedHeight;
    private int unfocusedHeight;
    /**
     * Used only by multiline widgets, indexed by the first text's line count minus one.
     */
    private int[] heights;
    /**
     * Layout of the widget itself inside its container; it does not affect how the children are
     * placed.
     */
    private LayoutHint layout;

    /**
     * Painted first, beneath images and texts, and it receives the same flags as the other
     * children.
     */
    private Item header;

    /** extra image.*/
    private AnimatedImage extraImage;

    /** item that receives key events.*/
    private Item keyHandler;

    /**
     * Only stored here; a listener learns of them when `setListener` is next called with a
     * non-null listener.
     */
    private Command[] commands;

    /** item painted on top of the widget.*/
    private Item overlay;

    /** layout.*/
    private static LayoutHint topBarLayout = null;
    /**
     * These are created lazily by the factory that uses them, once, on its first matching key, and
     * then shared by every widget that factory builds.
     */
    private static LayoutHint topTextLayout = null;
    private static LayoutHint popupHeaderLayout = null;
    /**
     * These three are built at class load from `StdResources` and shared by several list
     * factories, so `StdResources` values must be ready before this class first loads.
     */
    private static LayoutHint focusLayout = new LayoutHint(StdResources.listItemTextX, StdResources.listItemTextY);
    private static LayoutHint focusNextLayout = new LayoutHint(StdResources.listItemTextX, StdResources.listItemSecondTextY);
    private static LayoutHint focusThirdLayout = new LayoutHint(StdResources.listItemTextX, StdResources.listItemThirdTextY);
    private static LayoutHint doubleLayout = null;
    private static LayoutHint doubleContentLayout = null;
    private static LayoutHint fiveLayout = null;
    private static LayoutHint fiveTextLayout = null;
    private static LayoutHint titleLayout = null;
    private static LayoutHint titleTextLayout = null;
    private static LayoutHint contentLayout = null;
    private static LayoutHint routeBgLayout = null;
    private static LayoutHint focusedLayout = null;
    private static LayoutHint unfocusedLayout = null;
    private static LayoutHint focusedTextLayout = null;
    private static LayoutHint unfocusedTextLayout = null;
    private static LayoutHint routeTextLayout = null;

    /** offset.*/
    private static int overlayOffsetX = StdResources.overlayX;
    private static int overlayOffsetY = StdResources.overlayY;

    /**
     * Fixed widgets have a single height and paint every child in every state.
     */
    private static final short KIND_FIXED = 0;
    /**
     * Extendable widgets paint only the first image and first text while flag bit 1 is clear.
     */
    private static final short KIND_EXTENDABLE = 1;
    /**
     * Multiline widgets take their height from the line count of the first text.
     */
    private static final short KIND_MULTILINE = 3;

    /**
     * Bottom-located widgets behave like extendable ones, and in addition move their first image
     * and first text between focused and unfocused layouts and paint the extra image only when
     * focused.
     */
    private static final short KIND_BOTTOM_LOCATED = 2;

    /**
     * creates the widget template registered under the given key.
     * @param keyArg keyArg
     * @return widget, or null if the key is unknown
     */
    static final Widget fromKey(final String keyArg) {
        // Each factory returns null unless its own resource key is non-null and equals `keyArg`,
        // so the first match in this order wins if two resource keys hold the same string. A null
        // or unknown key falls through every branch and returns null.
        Widget widget = null;
        if ((widget = createTopBar(keyArg)) != null) {
            return widget;
        } else if ((widget = createPopupHeader(keyArg)) != null) {
            return widget;
        } else if ((widget = createFocusItem(keyArg)) != null) {
            return widget;
        } else if ((widget = createExtendedFocusItem(keyArg)) != null) {
            return widget;
        } else if ((widget = createTripleFocusItem(keyArg)) != null) {
            return widget;
        } else if ((widget = createSingleItem(keyArg)) != null) {
            return widget;
        } else if ((widget = createDoubleFocusItem(keyArg)) != null) {
            return widget;
        } else if ((widget = createFiveItems(keyArg)) != null) {
            return widget;
        } else if ((widget = createDoubleTitled(keyArg)) != null) {
            return widget;
        } else if ((widget = createRouteList(keyArg)) != null) {
            return widget;
        } else if ((widget = createStartTop(keyArg)) != null) {
            return widget;
        } else if ((widget = createStartBottom(keyArg)) != null) {
            return widget;
        } else if ((widget = createTitleBar(keyArg)) != null) {
            return widget;
        }
        return null;
    }

    private static Widget createTopBar(final String keyArg) {
        Widget widget = null;
        // The null check on the resource key comes first, so a key that is not configured never
        // matches, not even a null `keyArg`.
        if (StdResources.topBarKey != null && StdResources.topBarKey.equals(keyArg)) {
            // widget initialize
            if (topBarLayout == null) {
                topBarLayout = new LayoutHint(StdResources.topBarImageX, StdResources.topBarImageY);
                topTextLayout = new LayoutHint(StdResources.topBarTextX, StdResources.topBarTextY);
            }
            // The image gets a layout but no picture here; a caller fills it through `setIcon(0,
            // status, path)`.
            final AnimatedImage image = new AnimatedImage();
            image.setLayout(topBarLayout);

            final ScrollingText text = new ScrollingText(
                    (short) 0, StdResources.topBarTextWidth, -1);
            text.setLayout(topTextLayout);
            text.setFont(0,
                    (Font) StdResources.fonts.get("top"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("topTxt")).intValue());
            text.setForeground(4,
                    ((Integer) StdResources.colors.get("txtG")).intValue());

            // Uses the fixed-kind constructor, so the height never changes with focus.
            widget = new Widget(StdResources.topBarWidth, StdResources.topBarHeight,
                    new AnimatedImage[] {image}, new ScrollingText[] {text});
        }
        return widget;
    }

    static final Widget createPopupHeader(final String keyArg) {
        Widget widget = null;
        if (StdResources.popupHeaderKey != null && StdResources.popupHeaderKey.equals(keyArg)) {
            // widget initialize
            if (popupHeaderLayout == null) {
                popupHeaderLayout = new LayoutHint(StdResources.popupHeaderTextX, StdResources.popupHeaderTextY);
            }
            final AnimatedImage image = new AnimatedImage();
            // The header image has no layout, so `horizontalOffset` and `verticalOffset` return 0
            // and it is painted at the widget's origin.
            image.setImage(0, "/popup_header.png");

            final ScrollingText text = new ScrollingText(
                    (short) 0, StdResources.popupHeaderTextWidth, -1);
            text.setLayout(popupHeaderLayout);
            text.setFont(0,
                    (Font) StdResources.fonts.get("top"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("topTxt")).intValue());

            // No image array is passed, so `setIcon` must not be called on this widget.
            widget = new Widget(StdResources.popupHeaderWidth, StdResources.popupHeaderHeight,
                    null, new ScrollingText[] {text});
            widget.setHeader(image);
            // Sets the widget's own layout, which its container reads through `getLayout`; this
            // widget's paint code never reads it.
            widget.setLayout(new LayoutHint((short) 3, (short) 1));
        }
        return widget;
    }

    private static Widget createFocusItem(final String keyArg) {
        Widget widget = null;
        if (StdResources.listItemKey != null && StdResources.listItemKey.equals(keyArg)) {
            // widget initialize
            final AnimatedImage image = new AnimatedImage();
            // Stored under status 1, the same status slot that `setIcon` passes through to
            // `setImage`.
            image.setImage(1, "/list_focus.png");

            final ScrollingText text = new ScrollingText((short) 1
                    , StdResources.listItemTextWidth, -1);
            text.setLayout(focusLayout);
            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            // text color
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());
            text.setForeground(4,
                    ((Integer) StdResources.colors.get("txtG")).intValue());

            widget = new Widget(StdResources.listItemWidth, StdResources.listItemHeight, null,
                    new ScrollingText[] {text});
            // set keyListener
            widget.setKeyTarget(text);
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createExtendedFocusItem(final String keyArg) {
        Widget widget = null;
        if (StdResources.listExtendedItemKey != null && StdResources.listExtendedItemKey.equals(keyArg)) {
            // widget initialize
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/list_extended_focus.png");

            final ScrollingText text = new ScrollingText(
                    (short) 1, StdResources.listItemTextWidth, -1);
            text.setLayout(focusLayout);
            text.setForeground(0, ((Integer) StdResources.colors.get("txt")).intValue());
            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            // set keyListener
            text.setKeyHandler(getDefaultPadding());

            // widget initialize
            final ScrollingText textSecond = new ScrollingText(
                  (short) 1, StdResources.listItemTextWidth, -1);
            textSecond.setLayout(focusNextLayout);
            textSecond.setForeground(0, ((Integer) StdResources.colors.get("txt")).intValue());
            textSecond.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            textSecond.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            // set keyListener
            textSecond.setKeyHandler(getDefaultPadding());

            // Extendable kind: the focused height is `listExtendedItemHeight` and the unfocused
            // height is `listItemHeight`, and only the first text paints while unfocused. No key
            // target is set, so `handleKey` returns false and `setKeyHandler` does nothing for
            // this widget.
            widget = new Widget(StdResources.listItemWidth, StdResources.listExtendedItemHeight,
                    StdResources.listItemHeight, null, new ScrollingText[] {text, textSecond});
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createTripleFocusItem(final String keyArg) {
        Widget widget = null;
        if (StdResources.listTripleItemKey != null && StdResources.listTripleItemKey.equals(keyArg)) {
            // widget initialize
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/list_triple_focus.png");

            final ScrollingText text = new ScrollingText(
                    (short) 1, StdResources.listItemTextWidth, -1);
            text.setLayout(focusLayout);
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());
            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            // set keyListener
            text.setKeyHandler(getDefaultPadding());
            // widget initialize
            final ScrollingText textSecond = new ScrollingText(
                    (short) 1, StdResources.listItemTextWidth, -1);
            textSecond.setLayout(focusNextLayout);
            textSecond.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());
            textSecond.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            textSecond.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            // set keyListener
            textSecond.setKeyHandler(getDefaultPadding());
            // widget initialize
            final ScrollingText textThird = new ScrollingText(
                    (short) 1, StdResources.listItemTextWidth, -1);
            textThird.setLayout(focusThirdLayout);
            textThird.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());
            textThird.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            textThird.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            // set keyListener
            textThird.setKeyHandler(getDefaultPadding());

            // Same scheme as the extended item, with three texts on three fixed rows; while
            // unfocused only the first row paints and the height drops to `listItemHeight`.
            widget = new Widget(StdResources.listItemWidth, StdResources.listTripleItemHeight,
                    StdResources.listItemHeight, null, new ScrollingText[] {text, textSecond, textThird});
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createSingleItem(final String keyArg) {
        Widget widget = null;
        if (StdResources.listMultilineItemKey != null && StdResources.listMultilineItemKey.equals(keyArg)) {
            // widget initialize
            final ScrollingText text = new ScrollingText(
                    (short) 2, StdResources.listItemTextWidth, -1);
            text.setLayout(focusLayout);
            // Line spacing equals the vertical gap between the first and second text rows, so
            // wrapped lines line up with where a two-text item would place its second text.
            final int height = focusNextLayout.getY() - focusLayout.getY();
            text.setLineSpacing(height);
            text.setScrollOffset(3);
            text.setFont(0,
                    (Font) StdResources.fonts.get("itemF"));
            // text color
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());

            // Heights for one, two and three lines, in that order; `getHeight` picks
            // `heights[lineCount - 1]`, so the text must report from 1 to 3 lines. For example, 2
            // lines gives `listExtendedItemHeight`.
            widget =
                new Widget(StdResources.listItemWidth, new int[] {StdResources.listItemHeight,
                    StdResources.listExtendedItemHeight, StdResources.listTripleItemHeight},
                    new ScrollingText[] {text});
            // set keyListener
            widget.setKeyTarget(text);
        }
        return widget;
    }

    private static Widget createDoubleFocusItem(final String keyArg) {
        Widget widget = null;
        if (StdResources.listDoubleItemKey != null && StdResources.listDoubleItemKey.equals(keyArg)) {
            // widget initialize
            if (doubleLayout == null) {
                doubleLayout = new LayoutHint(StdResources.listDoubleLabelX, StdResources.listDoubleLabelY);
                doubleContentLayout = new LayoutHint(StdResources.listDoubleContentX, StdResources.listDoubleContentY);
            }
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/list_double_focus.png");

            final ScrollingText text = new ScrollingText(
                    (short) 0, StdResources.listDoubleLabelWidth, -1);
            text.setLayout(doubleLayout);
            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txtStatic")).intValue());

            final ScrollingText textSecond = new ScrollingText(
                    (short) 1, StdResources.listDoubleContentWidth, -1);
            textSecond.setLayout(doubleContentLayout);
            textSecond.setFont(0,
                    (Font) StdResources.fonts.get("itemContent"));
            textSecond.setFont(1,
                    (Font) StdResources.fonts.get("itemContentF"));
            textSecond.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());

            // The label uses static and non-focus fonts and colour, while the content text gets
            // the key events and has its own content fonts.
            widget = new Widget(StdResources.listDoubleItemWidth, StdResources.listDoubleItemHeight,
                    null, new ScrollingText[] {text, textSecond});
            // set keyListener
            widget.setKeyTarget(textSecond);
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createFiveItems(final String keyArg) {
        Widget widget = null;
        if (StdResources.listFiveItemsKey != null && StdResources.listFiveItemsKey.equals(keyArg)) {
            // widget initialize
            if (fiveLayout == null) {
                fiveLayout = new LayoutHint(StdResources.listFiveItemsImageX, StdResources.listFiveItemsImageY);
                fiveTextLayout = new LayoutHint(StdResources.listFiveItemsTextX, StdResources.listFiveItemsTextY);
            }
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/list_focus_five_items.png");

            final AnimatedImage heartImage = new AnimatedImage();
            // The image has a position but no picture; callers set it with `setIcon(0, ...)`.
            heartImage.setLayout(fiveLayout);

            final ScrollingText text = new ScrollingText(
                    (short) 1, StdResources.listFiveItemsTextWidth, -1);
            text.setLayout(fiveTextLayout);

            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());

            widget = new Widget(StdResources.listFiveItemsWidth, StdResources.listFiveItemsHeight,
                    new AnimatedImage[] {heartImage}, new ScrollingText[] {text});
            // set keyListener
            widget.setKeyTarget(text);
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createDoubleTitled(final String keyArg) {
        Widget widget = null;
        if (StdResources.listTitledItemKey != null && StdResources.listTitledItemKey.equals(keyArg)) {
            // widget initialize
            if (titleLayout == null) {
                titleLayout = new LayoutHint(StdResources.listTitledImageX, StdResources.listTitledImageY);
                titleTextLayout = new LayoutHint(StdResources.listTitledLabelX, StdResources.listTitledLabelY);
                contentLayout = new LayoutHint(StdResources.listTitledContentX, StdResources.listTitledContentY);
            }
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/list_double_focus.png");

            final AnimatedImage title = new AnimatedImage();
            title.setLayout(titleLayout);

            final ScrollingText text = new ScrollingText(
                    (short) 0, StdResources.listTitledLabelWidth, -1);
            text.setLayout(titleTextLayout);
            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txtStatic")).intValue());

            final ScrollingText textSecond = new ScrollingText(
                    (short) 0, StdResources.listTitledContentWidth, -1);
            textSecond.setLayout(contentLayout);
            textSecond.setFont(0,
                    (Font) StdResources.fonts.get("itemContent"));
            textSecond.setFont(1,
                    (Font) StdResources.fonts.get("itemContentF"));
            textSecond.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());

            // The title image is the only image, so it is index 0 for `setIcon`. Key events go to
            // the content text, not to the label.
            widget = new Widget(StdResources.listTitledItemWidth, StdResources.listTitledItemHeight,
                    new AnimatedImage[] {title}, new ScrollingText[] {text, textSecond});
            // set keyListener
            widget.setKeyTarget(textSecond);
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createRouteList(final String keyArg) {
        Widget widget = null;
        if (StdResources.routeListKey != null && StdResources.routeListKey.equals(keyArg)) {
            // widget initialize
            if (routeBgLayout == null) {
                // All six route layouts are created together on the first route-list key, and
                // `paint` later switches the first image and first text between the focused and
                // unfocused pairs.
                routeBgLayout = new LayoutHint(StdResources.routeListBgX, StdResources.routeListBgY);
                focusedLayout = new LayoutHint(StdResources.routeListImageX, StdResources.routeListImageFocusedY);
                unfocusedLayout = new LayoutHint(StdResources.routeListImageX, StdResources.routeListImageUnfocusedY);
                focusedTextLayout = new LayoutHint(StdResources.routeListTextX, StdResources.routeListTextFocusedY);
                unfocusedTextLayout = new LayoutHint(StdResources.routeListTextX, StdResources.routeListTextUnfocusedY);
                routeTextLayout = new LayoutHint(StdResources.routeListSecondTextX, StdResources.routeListSecondTextY);

            }

            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/list_extended_focus.png");

            // Extra image passed to the bottom-located constructor; `paint` draws it only while
            // flag bit 1 is set, and it receives no flags.
            final AnimatedImage hrImage = new AnimatedImage();
            hrImage.setImage(0, "routelistbg.png");
            hrImage.setLayout(routeBgLayout);

            // Has no layout yet; `paint` assigns `focusedLayout` or `unfocusedLayout` before each
            // draw.
            final AnimatedImage heartImage = new AnimatedImage();

            // Has no layout here either; `paint` assigns `focusedTextLayout` or
            // `unfocusedTextLayout` according to flag bit 1.
            final ScrollingText text = new ScrollingText(
                    (short) 0, StdResources.routeListTextWidth, -1);
            text.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            text.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());

            final ScrollingText textSecond = new ScrollingText(
                    (short) 1, StdResources.routeListSecondTextWidth, -1);
            textSecond.setLayout(routeTextLayout);
            textSecond.setFont(0,
                    (Font) StdResources.fonts.get("item"));
            textSecond.setFont(1,
                    (Font) StdResources.fonts.get("itemF"));
            textSecond.setForeground(0,
                    ((Integer) StdResources.colors.get("txt")).intValue());

            // The focused height is `routeListFocusedHeight` and the unfocused height is
            // `routeListUnfocusedHeight`, and the second text is hidden while unfocused. No key
            // target is set.
            widget = new Widget(StdResources.routeListWidth, StdResources.routeListFocusedHeight,
                    StdResources.routeListUnfocusedHeight, new AnimatedImage[] {heartImage},
                    new ScrollingText[] {text, textSecond}, hrImage);
            widget.setHeader(image);
        }
        return widget;
    }

    static final Widget createStartTop(final String keyArg) {
        Widget widget = null;
        if (StdResources.startTopKey != null && StdResources.startTopKey.equals(keyArg)) {
            // widget initialize
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/start_top_focus.png");

            final AnimatedImage stripImage = new AnimatedImage();
            // A new `LayoutHint` is built on each call, unlike the cached layouts of the list
            // factories.
            stripImage.setLayout(new LayoutHint(StdResources.startTopImageX, StdResources.startTopImageY));

            final ScrollingText text = new ScrollingText();
            text.setLayout(new LayoutHint(StdResources.startTopTextX, StdResources.startTopTextY));

            // text
            text.setFont(0, (Font) StdResources.fonts.get("startNum"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("startNumNF")).intValue());
            text.setForeground(1,
                    ((Integer) StdResources.colors.get("startNumF")).intValue());

            // The second text gets no layout, font or colour here, so it is drawn at the widget
            // origin with whatever `ScrollingText` defaults to.
            final ScrollingText purpose = new ScrollingText();

            // Width and height are 0, so any centred or end-aligned child would get a negative
            // offset; these children use absolute positions or none.
            widget = new Widget(0, 0, new AnimatedImage[] {stripImage}, new ScrollingText[] {
                    text, purpose });
            widget.setHeader(image);
        }
        return widget;
    }

    static final Widget createStartBottom(final String keyArg) {
        Widget widget = null;
        if (StdResources.startBottomKey != null && StdResources.startBottomKey.equals(keyArg)) {
            // widget initialize
            final AnimatedImage image = new AnimatedImage();
            image.setImage(1, "/start_bottom_focus.png");

            final AnimatedImage stripImage = new AnimatedImage();
            stripImage.setLayout(new LayoutHint(StdResources.startBottomImageX, StdResources.startBottomImageY));

            final ScrollingText text = new ScrollingText();
            text.setLayout(new LayoutHint(StdResources.startBottomTextX, StdResources.startBottomTextY));

            // text
            text.setFont(0, (Font) StdResources.fonts.get("startNum"));
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("startNumNF")).intValue());
            text.setForeground(1,
                    ((Integer) StdResources.colors.get("startNumF")).intValue());

            final ScrollingText purpose = new ScrollingText();

            // Mirrors `createStartTop`, with the bottom image, text position and focus picture.
            widget = new Widget(0, 0, new AnimatedImage[] {stripImage}, new ScrollingText[] {
                    text, purpose });
            widget.setHeader(image);
        }
        return widget;
    }

    private static Widget createTitleBar(final String keyArg) {
        Widget widget = null;
        if (StdResources.titleBarKey != null && StdResources.titleBarKey.equals(keyArg)) {
            // widget initialize
            final ScrollingText text = new ScrollingText(
                    (short) 0, StdResources.titleBarTextWidth, -1);
            // The horizontal alignment is set on the text itself; the widget places the text by
            // the absolute position in its layout.
            text.setHorizontalAlign((short) 3);

            text.setLayout(new LayoutHint(StdResources.titleBarTextX, StdResources.titleBarTextY));

            text.setFont(0,
                    (Font) StdResources.fonts.get("top"));
            // text color
            text.setForeground(0,
                    ((Integer) StdResources.colors.get("topTxt")).intValue());
            text.setForeground(4,
                    ((Integer) StdResources.colors.get("txtG")).intValue());

            // Fixed kind with no images and no header, so only the text is painted.
            widget = new Widget(StdResources.titleBarWidth, StdResources.titleBarHeight,
                    null, new ScrollingText[] {text});
        }
        return widget;
    }

    private static KeyHandler getDefaultPadding() {
        // Created on first use and then shared by every multi-text list item.
        if (defaultPadding == null) {
            defaultPadding = new SelectionGroup();
        }
        return defaultPadding;
    }
    // KEYHANDLER

    private static KeyHandler defaultPadding;

    /**
     * Fixed kind: both heights take the one value passed in.
     */
    private Widget(final int widthArg, final int focusedHeightArg,
            final AnimatedImage[] imagesArg, final ScrollingText[] itemsArg) {
        kind = KIND_FIXED;
        width = widthArg;
        focusedHeight = focusedHeightArg;
        unfocusedHeight = focusedHeightArg;
        images = imagesArg;
        items = itemsArg;
    }

    /**
     * Extendable kind, with separate heights for the focused and unfocused states.
     */
    private Widget(final int widthArg, final int focusedHeightArg, final int unfocusedHeightArg,
            final AnimatedImage[] imagesArg, final ScrollingText[] itemsArg) {
        kind = KIND_EXTENDABLE;
        width = widthArg;
        focusedHeight = focusedHeightArg;
        unfocusedHeight = unfocusedHeightArg;
        images = imagesArg;
        items = itemsArg;
    }

    /**
     * Bottom-located kind; `image` becomes `extraImage`, which `paint` draws only while focused.
     */
    private Widget(final int widthArg, final int focusedHeightArg, final int unfocusedHeightArg,
            final AnimatedImage[] imagesArg, final ScrollingText[] itemsArg, final AnimatedImage image) {
        kind = KIND_BOTTOM_LOCATED;
        width = widthArg;
        focusedHeight = focusedHeightArg;
        unfocusedHeight = unfocusedHeightArg;
        images = imagesArg;
        items = itemsArg;
        extraImage = image;
    }

    /**
     * Multiline kind: `images` stays null and both single heights stay 0, because `getHeight`
     * reads `heights` instead.
     */
    private Widget(final int widthArg, final int[] heightsArg, final ScrollingText[] itemsArg) {
        kind = KIND_MULTILINE;
        width = widthArg;
        heights = heightsArg;
        items = itemsArg;
    }

    /**
     * sets the item that receives key events.
     * @param handler handler
     */
    public final void setKeyTarget(final Item handler) {
        this.keyHandler = handler;
    }

    /**
     * sets a header image.
     * @param header header
     */
    public final void setHeader(final Item header) {
        this.header = header;
    }

    public final void setIcon(final int index, final int status, final String path) {
        // Needs a widget built with an images array and an index inside it; the status is passed
        // straight through to `AnimatedImage.setImage`.
        images[index].setImage(status, path);
    }

    public final TextItem getTextWidget(final int index) {
        return items[index];
    }

    public final String getLabel(final int index) {
        // Returns null when the slot holds no text; an index outside the array still throws.
        String label = null;
        ScrollingText text = null;
        if ((text = items[index]) != null) {
            label = text.getText();
        }
        return label;
    }

    public final void setLabel(final int index, final String label) {
        items[index].setText(label);
    }

    public final void setListener(final PanelListener protoListener) {
        listener = protoListener;
        // On attach, the current commands are reported at once, and each text gets this widget as
        // its listener, so the text callbacks come back through the methods below.
        if (listener != null) {
            if (commands != null) {
                listener.onCommandsChanged(this, commands);
            }
            if (items != null) {
                for (int i = items.length - 1; i >= 0; i--) {
                    items[i].setListener(this);
                }
            }
        } else {
            // On detach, the texts lose their listener and any overlay is dropped, so nothing
            // stays on top after the next attach.
            if (items != null) {
                for (int i = items.length - 1; i >= 0; i--) {
                    items[i].setListener((PanelListener) null);
                }
            }
            overlay = null;
        }
    }

    public final void setHandler(final InvalidateListener handler) {
        // intentionally empty
    }

    public final void setCommands(final Command[] newcommands) {
        commands = newcommands;
    }

    // interaction
    public final boolean handleKey(final int type) {
        boolean result = false;
        // Returns false when no key target was set, as for the extended, triple, route and start
        // widgets.
        if (keyHandler != null) {
            result = keyHandler.handleKey(type);
        }
        return result;
    }

    public final void setKeyHandler(final KeyHandler handler) {
        // A handler given to a widget without a key target is dropped without notice.
        if (this.keyHandler != null) {
            keyHandler.setKeyHandler(handler);
        }
    }

    // rendering
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        // Example: an extendable list item with state 1 returns `listExtendedItemHeight`, and with
        // state 0 returns `listItemHeight`; a multiline widget whose text has 3 lines returns
        // `heights[2]`.
        switch (kind) {
        case KIND_EXTENDABLE:
        case KIND_BOTTOM_LOCATED:
            return (state & 1) != 0 ? focusedHeight : unfocusedHeight;
        case KIND_MULTILINE:
            return heights[items[0].getLineCount() - 1];
        case KIND_FIXED:
        default:
            return focusedHeight;
        }
    }

    public final LayoutHint getLayout() {
        return layout;
    }

    public final void setLayout(final LayoutHint layoutArg) {
        layout = layoutArg;
    }

    public final int getFlags() {
        return state;
    }

    public final void addFlags(final int flags) {
        // The same bits are set on the header, images and texts so that they draw their matching
        // state; `extraImage` does not receive them.
        state |= flags;
        if (header != null) {
            header.addFlags(flags);
        }
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i].addFlags(flags);
            }
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].addFlags(flags);
            }
        }
    }

    public final void removeFlags(final int flags) {
        // Clears the bits in the same places `addFlags` sets them, keeping the children in step
        // with `state`.
        state &= ~flags;
        if (header != null) {
            header.removeFlags(flags);
        }
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i].removeFlags(flags);
            }
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].removeFlags(flags);
            }
        }
    }

    public final void paint(final Graphics graphics) {
        // The starting translation is saved because `Graphics.translate` is relative. Each child
        // is moved to `sx` plus its offset by subtracting the current translation; for example,
        // with `sx` 10, a current translation of 25 and an offset of 7, `translate(10 + 7 - 25)`
        // leaves the translation at 17.
        final int sx = graphics.getTranslateX();
        final int sy = graphics.getTranslateY();
        if (header != null) {
            graphics.translate(sx + horizontalOffset(header) - graphics.getTranslateX(),
                sy + verticalOffset(header) - graphics.getTranslateY());
            header.paint(graphics);
        }
        if (images != null) {
            int im = images.length;
            // While unfocused, extendable and bottom-located widgets draw only `images[0]`; fixed
            // and multiline widgets draw all images.
            if (kind == KIND_EXTENDABLE || kind == KIND_BOTTOM_LOCATED) {
                im = ((state & 1) != 0) ? images.length : 1;
            }

            if (kind == KIND_BOTTOM_LOCATED) {
                // The layout of `images[0]` is changed before the loop below computes its offset,
                // so the new position takes effect in this same paint.
                if ((state & 1) == 0) {
                    images[0].setLayout(unfocusedLayout);
                } else {
                    images[0].setLayout(focusedLayout);
                    // The extra image is drawn before the regular images, so they appear on top of
                    // it.
                    graphics.translate(sx + horizontalOffset(extraImage) - graphics.getTranslateX(),
                            sy + verticalOffset(extraImage) - graphics.getTranslateY());
                    extraImage.paint(graphics);
                }
            }

            for (int i = 0; i < im; i++) {
                graphics.translate(sx + horizontalOffset(images[i]) - graphics.getTranslateX(),
                    sy + verticalOffset(images[i]) - graphics.getTranslateY());
                images[i].paint(graphics);
            }
        }
        if (items != null) {
            int maximum = items.length;
            if (kind == KIND_EXTENDABLE || kind == KIND_BOTTOM_LOCATED) {
                // While unfocused, only the first text is drawn; for bottom-located widgets it
                // also moves to its unfocused position before its offset is computed.
                if ((state & 1) == 0) {
                    maximum = 1;
                    if (kind == KIND_BOTTOM_LOCATED) {
                        items[0].setLayout(unfocusedTextLayout);
                    }
                } else {
                    if (kind == KIND_BOTTOM_LOCATED) {
                        items[0].setLayout(focusedTextLayout);
                    }
                }
            }

            for (int i = 0; i < maximum; i++) {
                graphics.translate(sx + horizontalOffset(items[i]) - graphics.getTranslateX(),
                    sy + verticalOffset(items[i]) - graphics.getTranslateY());
                items[i].paint(graphics);
            }
        }

        Item item = null;
        // The overlay is drawn last, above everything else, at the static overlay offset and not
        // at an offset from its own layout.
        if ((item = overlay) != null) {
            graphics.translate(sx + overlayOffsetX - graphics.getTranslateX(),
                sy + overlayOffsetY - graphics.getTranslateY());
            item.paint(graphics);
        }
        // Restores the translation that was in place on entry, so the caller's coordinates are
        // unchanged.
        graphics.translate(sx - graphics.getTranslateX(), sy - graphics.getTranslateY());
    }

    public final void onCommandsChanged(final Item item, final Command[] newcommands) {
        PanelListener lis = null;
        if ((lis = listener) != null) {
            // Reports this widget, not the child text, as the source, so listeners see a single
            // item.
            lis.onCommandsChanged(this, newcommands);
        }
    }

    public final void onComponentChanged(final Item item) {
        // Only the latest item is kept as the overlay, and only while a listener is attached; it
        // is never cleared except by detaching the listener.
        if (listener != null) {
            overlay = item;
        }
    }

    public final void onVisibilityChanged(final Panel panel, final boolean top,
            final boolean bottom) {
        PanelListener lis = null;
        if ((lis = listener) != null) {
            lis.onVisibilityChanged(panel, top, bottom);
        }
    }

    public final void onStateChanged() {
        PanelListener lis = null;
        if ((lis = listener) != null) {
            lis.onStateChanged();
        }
    }

    public final void repaint() {
        PanelListener lis = null;
        if ((lis = listener) != null) {
            lis.repaint();
        }
    }

    /**
     * With no layout, or a type other than 0 or 1, the offset is 0. Type 0 uses the absolute x.
     * Type 1 aligns on width: value 1 gives 0, value 3 gives (widget width − item width) / 2, so
     * 240 and 101 give 69, and value 2 gives the right edge.
     */
    private int horizontalOffset(final Item item) {
        int offx = 0;
        LayoutHint layout = null;
        if ((layout = item.getLayout()) != null) {
            switch (layout.getType()) {
            case 0:
                offx = layout.getX();
                break;
            case 1:
                switch (layout.getHAlign()) {
                case 1:
                    offx = 0;
                    break;
                case 3:
                    offx = (getWidth() - item.getWidth()) / 2;
                    break;
                case 2:
                    offx = getWidth() - item.getWidth();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return offx;
    }

    /**
     * Mirrors `horizontalOffset` on height, but the widget height comes from `getHeight`, so with
     * type-1 layouts the vertical alignment of a child moves when the focus bit or the line count
     * changes.
     */
    private int verticalOffset(final Item item) {
        int offy = 0;
        LayoutHint layout = null;
        if ((layout = item.getLayout()) != null) {
            switch (layout.getType()) {
            case 0:
                offy = layout.getY();
                break;
            case 1:
                switch (layout.getVAlign()) {
                case 1:
                    offy = 0;
                    break;
                case 3:
                    offy = (getHeight() - item.getHeight()) / 2;
                    break;
                case 2:
                    offy = getHeight() - item.getHeight();
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return offy;
    }
}
