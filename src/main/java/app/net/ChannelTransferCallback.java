/*
 * Drains data for a ChannelWriter by reading from its owner into its buffer, up to the write-ahead
 * count. Each read lowers both the read-ahead and the write-ahead counts. The writer moves to
 * status 40103 at end of input, and to 40001 once the read-ahead reaches zero. The loop keeps
 * reading until the writer reports pending data.
 */
package app.net;

public final class ChannelTransferCallback implements Callback
{

    public final void invoke()
    {
        do
        {
            int i = ChannelWriter.getOwner(writer).read(ChannelWriter.getBuffer(writer), ChannelWriter.getWriteAhead(writer));
            if(i < 0)
            {
                ChannelWriter.tryTransition(writer, 40103);
                return;
            }
            if(i == 0)
            {
                // A zero-byte read stops this pass. It still completes with 40001 when no
                // read-ahead remains.
                if(ChannelWriter.getReadAhead(writer) <= 0)
                    ChannelWriter.tryTransition(writer, 40001);
                return;
            }
            ChannelWriter.setReadAhead(writer, ChannelWriter.getReadAhead(writer) - i);
            ChannelWriter.setWriteAhead(writer, ChannelWriter.getWriteAhead(writer) - i);
            // For example, a read-ahead of 100 and a read of 60 leave 40, so the loop may read
            // again.
            if(ChannelWriter.getReadAhead(writer) <= 0)
            {
                ChannelWriter.tryTransition(writer, 40001);
                return;
            }
        } while(!writer.hasPending());
    }

    ChannelTransferCallback(ChannelWriter writer)
    {
        this.writer = writer;
    }

    final ChannelWriter writer;
}
