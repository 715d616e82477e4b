/*
 * A constructor reads ten attribute values from a ServerConfig. update() then rewrites the t, ch
 * and p values from an UpdateEvent, and setEnding() rewrites e. Each change ends in rebuild(),
 * which writes the tag again in a fixed attribute order, leaving out null attributes.
 */
package unnamed;

/**
 * Renders a single empty {@code <o .../>} element carrying the configured
 * attributes into {@link #bytes}; it is rebuilt whenever an attribute changes.
 */
public final class TagBuilder {
    private String tagType;
    private String partName;
    private String relation;
    private String contentType;
    public String channel;
    private String caption;
    private String owner;
    private String ending;
    private String border;
    private String cssClass;
    public byte[] bytes;

    public TagBuilder(ServerConfig serverConfig) {
        // This placeholder is replaced by rebuild() at the end of the constructor.
        bytes = new byte[100];

        // Take the attribute values from the server configuration and render
        // the tag.
        tagType = serverConfig.options;
        partName = serverConfig.parameters;
        relation = serverConfig.briefing;
        contentType = serverConfig.carType;
        channel = serverConfig.corridorHome;
        caption = serverConfig.corridorForeign;
        owner = serverConfig.pciValue;
        ending = serverConfig.maxEdges;
        border = serverConfig.maxBytes;
        cssClass = serverConfig.corridorLength;
        rebuild();
    }

    public final void update(UpdateEvent ev) {
        // Kind 1 gives t="W"; any other kind drops the t attribute.
        switch (ev.kind) {
            case 1:
                tagType = "W";
                break;
            default:
                tagType = null;
                break;
        }

        // Side 1 gives ch="B"; any other side gives "U".
        if (ev.side == 1) {
            channel = "B";
        } else {
            channel = "U";
        }

        partName = "";
        // Letters are appended in the fixed order M, S, F, T; for example, hasM and hasT give
        // "MT".
        if (ev.hasM) {
            partName = new StringBuffer(String.valueOf(partName)).append("M")
                    .toString();
        }
        if (ev.hasS) {
            partName = new StringBuffer(String.valueOf(partName)).append("S")
                    .toString();
        }
        if (ev.hasF) {
            partName = new StringBuffer(String.valueOf(partName)).append("F")
                    .toString();
        }
        if (ev.hasT) {
            partName = new StringBuffer(String.valueOf(partName)).append("T")
                    .toString();
        }
        // With no flags set, p is dropped from the tag.
        if (partName.equals("")) {
            partName = null;
        }

        rebuild();
    }

    private void rebuild() {
        // For example, with only tagType "W" and channel "B" set, this yields <o t="W" ch="B" />,
        // with a space after each attribute and before the slash.
        StringBuffer buffer = new StringBuffer();

        buffer.append("<o ");
        if (tagType != null) {
            buffer.append("t=\"");
            buffer.append(tagType);
            buffer.append("\" ");
        }
        if (partName != null) {
            buffer.append("p=\"");
            buffer.append(partName);
            buffer.append("\" ");
        }
        if (relation != null) {
            buffer.append("r=\"");
            buffer.append(relation);
            buffer.append("\" ");
        }
        if (contentType != null) {
            buffer.append("c=\"");
            buffer.append(contentType);
            buffer.append("\" ");
        }
        if (channel != null) {
            buffer.append("ch=\"");
            buffer.append(channel);
            buffer.append("\" ");
        }
        if (caption != null) {
            buffer.append("ca=\"");
            buffer.append(caption);
            buffer.append("\" ");
        }
        if (owner != null) {
            buffer.append("o=\"");
            buffer.append(owner);
            buffer.append("\" ");
        }
        if (ending != null) {
            buffer.append("e=\"");
            buffer.append(ending);
            buffer.append("\" ");
        }
        if (border != null) {
            buffer.append("b=\"");
            buffer.append(border);
            buffer.append("\" ");
        }
        if (cssClass != null) {
            buffer.append("cl=\"");
            buffer.append(cssClass);
            buffer.append("\" ");
        }
        buffer.append("/>");
        // getBytes() uses the platform default encoding.
        bytes = buffer.toString().getBytes();
    }

    public final void setEnding(int value) {
        // For example, setEnding(42) gives e="42".
        ending = Integer.toString(value);
        rebuild();
    }
}
