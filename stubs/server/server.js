/*
 * Stand-in for the app's recharge backend and (through upi.js) the payment push service,
 * written for this project. It does the work from its own data, kept in memory and loaded
 * fresh from data.json at every start: users and passwords, login OTPs (printed to stdout),
 * api tokens, wallet balances, operators, number series, DTH set-top boxes, recharge history,
 * notices and call-back requests. Replies carry the keys the app's responders read.
 *
 * Start: npm ci && node server.js   (port from PORT, default 8090; listens on 127.0.0.1 only)
 */
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { Server } = require('socket.io');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const newUser = fields => Object.assign({ code: null, history: [], lastrecharge: null, lastlogin: '' }, fields);
const users = new Map(data.users.map(u => [u.mobile, newUser(u)]));
const tokens = new Map(); // api token -> user; every token issued stays valid until a restart
const callbacks = [];
let tranSeq = 0;

const pad = n => String(n).padStart(2, '0');
const stamp = (d = new Date()) => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}T` +
    `${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const money = n => n.toFixed(2);
const newToken = u => {
  const token = crypto.randomBytes(16).toString('hex');
  tokens.set(token, u);
  return token;
};
const failed = status => ({ statuscode: 'FAILED', status });
const INVALID_TOKEN = 'Invalid token';
const userByToken = token => tokens.get(token);
// The app sends an operator's code, or its opcode where it took that from the number series.
const findOperator = code => data.operators.find(o => o.code === code || o.opcode === code);

// Every key LoginResponder reads: the profile flags (the user's own value where it has one),
// the wallet, the notices and the last recharge (the string "null" before the first one).
function loginReply(u, statuscode, status, apiToken) {
  const r = { statuscode, status };
  for (const k of Object.keys(data.profile)) r[k] = k in u ? String(u[k]) : data.profile[k];
  return Object.assign(r, {
    balance: money(u.balance), dmrbalance: money(0), lastlogin: u.lastlogin, lastactivity: stamp(),
    otpstatus: String(u.otp), apiToken, notices: data.notices, lastrecharge: u.lastrecharge || 'null'
  });
}

const routes = {
  '/login': p => {
    const u = users.get(p.username);
    if (!u || u.password !== p.password) return failed('Invalid username or password');
    let reply;
    if (u.otp) {
      u.code = String(crypto.randomInt(1000000)).padStart(6, '0');
      console.log(`OTP for ${u.mobile}: ${u.code}`);
      reply = loginReply(u, 'LOGINOTP', 'OTP sent to your registered mobile number', '');
    } else {
      reply = loginReply(u, 'SUCCESS', 'Login successful', newToken(u));
    }
    u.lastlogin = stamp();
    return reply;
  },

  '/otp': p => {
    const u = users.get(p.username);
    if (!u || !u.code || u.code !== p.otp) return failed('Invalid OTP');
    u.code = null;
    return { statuscode: 'SUCCESS', status: 'OTP verified', apiToken: newToken(u) };
  },

  '/register': p => {
    if (!/^\d{10}$/.test(p.mobile || '')) return failed('Enter a valid mobile number');
    if (users.has(p.mobile)) return failed('Mobile number already registered');
    const password = String(crypto.randomInt(100000, 1000000));
    users.set(p.mobile, newUser({
      mobile: p.mobile, password, otp: false, balance: 0, role: 'Retailer', firstname: p.name || '',
      email: p.email || '', address: p.address || '', pancard: p.pancard || '', pincode: p.Pincode || '',
      source: p.source || ''
    }));
    console.log(`password for ${p.mobile}: ${password}`);
    return { statuscode: 'SUCCESS', status: 'Registered successfully. Your password is sent to your mobile number' };
  },

  '/talktous': p => {
    const u = userByToken(p.apiToken);
    if (!u) return failed(INVALID_TOKEN);
    callbacks.push({ mobile: u.mobile, timestamp: stamp() });
    console.log(`call-back request #${callbacks.length} from ${u.mobile}`);
    return { statuscode: 'SUCCESS', status: 'We will call you back shortly' };
  },

  '/history': p => {
    const u = userByToken(p.apiToken);
    return u ? u.history : failed(INVALID_TOKEN);
  },

  '/operators': p => {
    if (!userByToken(p.apiToken)) return failed(INVALID_TOKEN);
    return { statuscode: 'SUCCESS', status: 'Operators loaded', operators: data.operators };
  },

  '/opcode': p => {
    if (!userByToken(p.apiToken)) return failed(INVALID_TOKEN);
    const opcode = data.series[String(p.number || '').slice(0, 4)];
    return opcode ? { statuscode: 'SUCCESS', status: 'Operator found', opcode } : failed('No operator found for this number');
  },

  '/plans': p => {
    if (!userByToken(p.apiToken)) return failed(INVALID_TOKEN);
    const op = findOperator(p.operator);
    if (!op || op.type !== 'DTH CONNECTION') return failed('Invalid operator');
    return {
      name: op.name, description_api: `Set-top boxes for a new ${op.name}`, code: op.code, type: op.type,
      sub_services: (data.boxes[op.code] || []).map(b => Object.assign({ parent_name: op.name }, b))
    };
  },

  '/recharge': p => {
    const u = userByToken(p.apiToken);
    const reply = (status, message, errorcode) => ({ status, message, errorcode, balance: u ? money(u.balance) : '' });
    if (!u) return reply('FAILED', INVALID_TOKEN, '1');
    const op = findOperator(p.operator);
    if (!op || op.enabled !== 'true') return reply('FAILED', 'Invalid operator', '2');
    const amount = Number(p.amount);
    if (!/^\d+(\.\d{1,2})?$/.test(p.amount || '') || !(amount > 0)) return reply('FAILED', 'Invalid amount', '3');
    if (amount > u.balance) return reply('FAILED', 'Insufficient balance', '4');
    u.balance = Math.round((u.balance - amount) * 100) / 100;
    const tranid = `TX${String(++tranSeq).padStart(6, '0')}`, timestamp = stamp(), number = p.number || '';
    u.history.unshift({
      summary: `${op.name} ${number} Rs ${money(amount)}`, deduction: money(amount), balance: money(u.balance),
      status: 'SUCCESS', timestamp, isrefundrequest: 'false', isrefundprocessed: 'false', tranid
    });
    u.lastrecharge = { providername: op.name, mn: number, amt: money(amount), timestamp, status: 'SUCCESS' };
    return reply('SUCCESS', `Recharge of Rs ${money(amount)} to ${number} (${op.name}) done, transaction ${tranid}`, '0');
  }
};

const server = http.createServer(async (req, res) => {
  const send = (code, body) => {
    const text = JSON.stringify(body);
    res.writeHead(code, { 'Content-Type': 'application/json' });
    res.end(text);
  };
  try {
    const url = new URL(req.url, 'http://127.0.0.1');
    let body = '';
    for await (const chunk of req) body += chunk;
    const params = Object.assign(Object.fromEntries(url.searchParams),
      /json/.test(req.headers['content-type'] || '') ? JSON.parse(body || '{}') : Object.fromEntries(new URLSearchParams(body)));
    console.log(`${stamp()} ${req.method} ${url.pathname} [${Object.keys(params).join(',')}]`);
    if (url.pathname === '/') return send(200, { status: 'running' });
    const handler = routes[url.pathname];
    if (!handler) return send(404, failed('Not found'));
    send(200, await handler(params));
  } catch (e) {
    console.error(e);
    send(500, failed('Server error'));
  }
});

const io = new Server(server);
require('./upi')(io, routes);

const port = Number(process.env.PORT) || 8090;
server.listen(port, '127.0.0.1', () => console.log(`stub server on http://127.0.0.1:${port}/`));
