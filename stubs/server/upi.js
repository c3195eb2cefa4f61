/*
 * Stand-in for the UPI payment push service and its analytics endpoint, written for this
 * project; server.js loads it with require('./upi')(io, routes).
 *
 * As a billing stand-in it keeps each payment by reference id and answers it unpaid ("pending")
 * until a test's own call to /upi/pay marks it paid (or, with status=failure, declined).
 * - socket.io: "upi-verification" (reference id) -> "upi-verification-response" {result}; the asking
 *   socket then hears "upi-update" {result} when /upi/pay marks the payment.
 * - /upi/verify {payuId} -> {result}; /upi/finish {payuId} -> {result}, an unpaid payment fails there
 *   and its caller hears the result in this reply alone.
 * - Analytics: HTTPS POST /analytics (command=EventAnalytics&data=[events]) on 127.0.0.1, port from
 *   ANALYTICS_PORT (default 8443), key and certificate in analytics-key.pem / analytics-cert.pem
 *   (analytics-trust.p12, password stubtrust, trusts it); /analytics on the main server lists the
 *   events received.
 */
'use strict';
const https = require('https');
const fs = require('fs');
const path = require('path');

module.exports = function (io, routes) {
  const payments = new Map(); // reference id -> {status, referenceId, message}
  const events = [];

  const payment = id => {
    if (!payments.has(id)) payments.set(id, { status: 'pending', referenceId: id, message: 'Awaiting payment' });
    return payments.get(id);
  };
  // A pending payment's result is the word "pending", a settled one's the payment itself.
  const result = id => {
    const p = payment(id);
    return { result: p.status === 'pending' ? 'pending' : p };
  };
  const settle = (id, status, message, push = true) => {
    const p = payment(id);
    if (p.status === 'pending') {
      Object.assign(p, { status, message });
      if (push) io.to(id).emit('upi-update', result(id));
    }
    return result(id);
  };

  io.on('connection', socket => {
    socket.on('upi-verification', id => {
      socket.join(String(id));
      socket.emit('upi-verification-response', result(String(id)));
    });
  });

  routes['/upi/verify'] = p => result(p.payuId);
  routes['/upi/finish'] = p => settle(p.payuId, 'failure', 'Payment not received in time', false);
  routes['/upi/pay'] = p => p.status === 'failure'
    ? settle(p.referenceId, 'failure', 'Payment declined')
    : settle(p.referenceId, 'success', 'Payment received');
  routes['/analytics'] = () => ({ events });

  const port = Number(process.env.ANALYTICS_PORT) || 8443;
  const read = name => fs.readFileSync(path.join(__dirname, name));
  https.createServer({ key: read('analytics-key.pem'), cert: read('analytics-cert.pem') }, async (req, res) => {
    let body = '';
    for await (const chunk of req) body += chunk;
    const form = new URLSearchParams(body);
    let code = 404;
    if (req.method === 'POST' && req.url === '/analytics' && form.get('command') === 'EventAnalytics') {
      try {
        events.push(...JSON.parse(form.get('data')));
        code = 200;
      } catch (e) {
        code = 400;
      }
    }
    res.writeHead(code, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify({ status: code === 200 ? 'success' : 'failed' }));
  }).on('error', e => console.error(`analytics endpoint: ${e.message}`))
    .listen(port, '127.0.0.1', () => console.log(`analytics endpoint on https://127.0.0.1:${port}/analytics`));
};
